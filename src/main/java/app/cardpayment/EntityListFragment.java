/*
 * Form fragment for a questionnaire record stored at form index 0; it builds its tabs from that
 * record's entries and never offers folders.
 */
package app.cardpayment;

import androidx.fragment.app.Fragment;

import app.datastore.RecordEntity;

import app.invoice.QuestionnaireRecord;

import app.form.RecordFormFragment;

import form.ui.FormTabBuilder;
import form.ui.QuestionnaireFormTabBuilder;

import java.util.ArrayList;
import java.util.Collection;

public class EntityListFragment extends RecordFormFragment {
    @Override
    public final RecordEntity getRecordSet() {
        return (QuestionnaireRecord) getFormOrLoad(0);
    }

    @Override
    public final FormTabBuilder createFormAdapter(ArrayList tabs, Collection folders) {
        // A nested fragment hands its parent to the tab builder as the owning fragment; a
        // top-level one passes itself.
        Fragment tabParent = getParentFragment();
        if (tabParent == null) {
            tabParent = this;
        }
        return new QuestionnaireFormTabBuilder(
                folders,
                tabs,
                ((QuestionnaireRecord) getFormOrLoad(0)).getEntries(),
                getFolderProvider(),
                getBaseActivity(),
                tabParent
        );
    }

    @Override
    public final boolean supportsFolders() {
        return false;
    }
}
