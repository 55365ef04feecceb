/*
 * Shows the FieldMetadata loaded at index 0 by getFormOrLoad. It returns that object as its record
 * set and builds a PriceListFormTabBuilder from its entries, with folder support switched off.
 */
package app.cardpayment;

import app.datastore.RecordEntity;
import app.form.RecordFormFragment;
import app.invoice.FieldMetadata;
import form.ui.FormTabBuilder;
import form.ui.PriceListFormTabBuilder;

import java.util.ArrayList;
import java.util.Collection;

public class SelectionFragment extends RecordFormFragment
{
    @Override
    public final RecordEntity getRecordSet()
    {
        return (FieldMetadata) getFormOrLoad(0);
    }

    @Override
    public final FormTabBuilder createFormAdapter(ArrayList folderNumbers, Collection folderReferences)
    {
        // The parent fragment is passed as the builder's owner when there is one, and this
        // fragment otherwise.
        return new PriceListFormTabBuilder(folderReferences, folderNumbers, ((FieldMetadata) getFormOrLoad(0)).getEntries(), getFolderProvider(), getBaseActivity(), getParentFragment() != null ? getParentFragment() : this);
    }

    @Override
    public final boolean supportsFolders()
    {
        return false;
    }
}
