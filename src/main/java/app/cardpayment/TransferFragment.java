/*
 * Lists the rows of a SimpleEntry in the PrevodMajetkuEntries layout through a
 * RealizationListAdapter. Folder tabs depend on the TransferState resolved from the header "stav".
 * Binding a row flips its "realizovat" flag, and updateEntries writes a header built from the
 * labels of two row attributes.
 */
package app.cardpayment;

import app.datastore.DataRecord;
import app.datastore.Record;
import app.invoice.SimpleEntry;
import app.invoice.TransferState;
import app.stock.RealizationListAdapter;
import app.stock.RowListAdapter;
import app.stock.RowModel;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.databinding.PrevodMajetkuEntriesBinding;
import cz.quamefen.heliosmobile.db.entities.EntityIndex;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.util.Map;

public class TransferFragment extends EntityFragment
{
    public TransferFragment()
    {
        // Mode 1 makes RecyclerViewSource read its RecyclerView from the
        // PrevodMajetkuEntriesBinding this inflater builds.
        super(new RecyclerViewSource(TransferEntriesBindingInflater.inflater, 1));
    }

    public final int titleRes = R.string.transfer;
    public final int iconRes = R.drawable.ico_28_packaging;
    public final int defaultIconRes = R.drawable.report_boxes_white;

    @Override
    public final boolean hasFolderTabs()
    {
        SimpleEntry doc = (SimpleEntry) getRecordSet();
        if(doc == null)
        {
            return false;
        }

        String status = doc.getHeader().getString("stav");
        // TransferState.byCode maps status codes to states. A null or unknown code gives null and
        // falls into case -1 below.
        TransferState s = status == null ? null : (TransferState) ((Map) TransferState.byCode.getValue()).get(status);

        // Neznamy stav a stavy s poradim 1 a 2 povoluji zalozky, stav s poradim 0 ne.
        switch(s == null ? -1 : s.ordinal())
        {
            case 0:
                return false;

            case -1:
            case 1:
            case 2:
                return !isReadOnlyForm();

            // Any state whose ordinal is above 2 throws instead of choosing a default.
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    @Override
    public final Integer getExtraId()
    {
        return defaultIconRes;
    }

    @Override
    public final RowListAdapter createAdapter()
    {
        return new RealizationListAdapter(requireContext(), getFolderProvider());
    }

    @Override
    public final void bindEntry(RowModel row)
    {
        Record entry = ((SimpleEntry) getRecordSet()).getEntryByRowId(row.sourceKey);
        // Toggles the flag: "A" becomes "N", and "N", null or any other value becomes "A".
        entry.setString("realizovat", "A".equals(entry.getString("realizovat")) ? "N" : "A");
    }

    @Override
    public final int getSecondaryStyle()
    {
        return iconRes;
    }

    @Override
    public final int getSecondaryTextRes()
    {
        return titleRes;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void updateEntries(DataRecord record)
    {
        SimpleEntry doc = (SimpleEntry) record;
        super.updateEntries(doc);

        FolderInfoEntity folder = doc.dataSource.folderInfo;
        folder.initFormTabGroups();
        EntityIndex indices = folder.secondaryTabGroup;
        // These are attribute labels, not values. For example labels "Done" and "Total" give the
        // header "Done/Total MJ".
        String sCompleted = indices.requireAttribute("pocet_realizovat").getLabel();
        String sTotal = indices.requireAttribute("pocet").getLabel();
        ((PrevodMajetkuEntriesBinding) recyclerHolder.getBinding()).summaryView.setText(sCompleted + '/' + sTotal + " MJ");
    }
}
