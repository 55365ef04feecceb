package app.cardpayment;

import java.util.Set;

import app.datastore.DataRecord;
import app.datastore.RecordRow;
import app.dialog.RecordDialogArgs;
import app.dialog.RequestCode;
import app.form.RecordFormFragment;

/**
 * Record form without folder support, whose actions menu can run a subclass's pending action.
 */
public abstract class BaseDialogFragment extends RecordFormFragment {

    @Override
    public final boolean supportsFolders() {
        return false;
    }


    public abstract boolean hasPendingAction();

    public abstract void performPendingAction();


    @Override
    public final boolean isRecordPresent() {
        return hasFolderTabs();
    }

    public boolean hasFolderTabs() {
        // Folder tabs are shown only while the form is not read-only.
        return !isReadOnlyForm();
    }


    @Override
    public final String getActionsMenuTitle() {
        // Menu title only while an action is pending; null otherwise.
        return (hasPendingAction() ? getString(2131755406) : null);
    }


    @Override
    public final void openFolderSelector() {
        // A pending action takes priority over opening the folder selector.
        if (hasPendingAction()) {
            performPendingAction();
        }
        else {
            super.openFolderSelector();
        }
    }


    public Integer getExtraId() {
        return null;
    }


    /**
     * Zobrazi dialog.
     * @param title titulek dialogu
     * @param entryId ID polozky, ktera ma byt vychozi
     * @param dlgId specifikace dialogu
     */
    public final void showDialog(String title, int entryId, int dlgId) {
        // The dialog is hosted by the parent fragment when there is one, otherwise by this
        // fragment.
        RecordDialogArgs args = new RecordDialogArgs(getContext(), (getParentFragment() != null) ? getParentFragment() : this, getFolderNumber(), getRecordNumber(), title);
        args.selectedEntryId = entryId;
        Integer extraId = getExtraId();
        // 0 when the subclass supplies no extra id.
        args.closeButtonDrawableId = (extraId != null) ? extraId.intValue() : 0;
        args.singleRowMode = true;
        args.editable = true;
        args.showFragment(0, dlgId);
    }


    /**
     * Zpracuje vysledek dialogu pro polozku zaznamu.
     * @param dialogResult dialogovy vysledek
     * @param buttons mnozina tlacitek
     * @return polozka, nebo null, pokud byla odebrana
     */
    public final RecordRow handleDialogResult(RequestCode dialogResult, Set buttons) {
        DataRecord rec = (DataRecord) getRecordSet();
        int requestCode = dialogResult.requestCode;
        // requestCode serves both as the row id for lookup and as the position for removal.
        RecordRow entry = rec.getEntryByRowId(requestCode);

        // An unchanged entry is removed from the record and the caller receives null.
        if (entry.isUnchanged(buttons)) {
            rec.entries.removeRow(requestCode);
            entry = null;
        }

        return entry;
    }
}
