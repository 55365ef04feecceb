/*
 * Dialog that hosts a record form fragment, built from arguments filled in by RecordDialogArgs.
 * The static showRecordDialog resolves a record's folder and title and launches the dialog, or
 * shows an error when the record has no folder. On each content view build the previous form is
 * detached and a new one is created and placed in the content area. This dialog becomes the form's
 * listener, forwards activity results to it, and reports the selected entry id back through
 * sendResult on cancel.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;


import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import app.bridge.PoolHolder;
import app.datastore.RecordAction;
import app.datastore.RecordId;
import app.table.FileSelection;
import app.folder2.SubjectDao;
import app.form.BaseRecordFragment;
import app.form.EditMode;
import app.form.RecordBase;
import app.form.RecordFormListener;
import app.gadget.ActionClickListener;
import app.ui2.RelationRecord;

import app.maps.ViewFinder;

import java.util.List;

public class RecordDialog extends AutoSaveFragment implements RecordFormListener, ResultCallback {
    public RecordBase recordFragment;

    public RecordDialog() {
        // Retention keeps recordFragment across configuration changes, so createContentView can
        // find and detach the previous form.
        setRetainInstance(true);
    }

    /**
     * Shows a RecordDialog for the record, or a message when the record has no folder.
     */
    public static void showRecordDialog(Context context, RecordId recordId, SubjectDao subjectDao, String folderTitle, String recordTitle) {
        // A folder number of 0 or less means the record has no usable folder and takes the error
        // branch below.
        final int folderNumber = subjectDao.getFolderId(recordId);
        if (recordTitle == null) {
            // The display name is fetched only when the caller passed no title.
            recordTitle = subjectDao.getDisplayName(recordId.getValue(), recordId.getNonsubClassId());
        }
        if (folderNumber > 0) {
            if (folderTitle != null) {
                // A title such as Orders becomes (Orders); a null title stays null.
                folderTitle = ("(" + folderTitle + ")");
            }
            final int tmpl = TemplateChooserDialog.resolveTemplateSafe(folderNumber);
            final RecordDialogArgs args = new RecordDialogArgs(context, null,
                    folderNumber, recordId.getValue(), recordTitle);
            args.templateRecordNumber = tmpl;
            args.folderTitle = folderTitle;
            // The new arguments object gets no fragment, and its edit, single row, selected entry
            // and close button fields keep their defaults of false and 0.
            args.showFragment(0, 0);
        } else {
            ViewFinder.showError(context, recordTitle, context.getString(R.string.function_unavailable));
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BackAwareDialog(this, requireContext(), getTheme());
    }

    @Override
    public final List createButtons(LayoutInflater inflater, LinearLayout formButtonContainer) {
        return recordFragment == null ? null : recordFragment.createCustomView(inflater, formButtonContainer);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Without a session no form can be built, so no content view is returned.
        if (HeliosMobile.instance.session == null) {
            return null;
        }

        final View view = inflater.inflate(R.layout.content_main2, null, false);
        RecordBase form = this.recordFragment;
        // The old form stops reporting to this dialog and gets its onFormSetup call before a fresh
        // form replaces it.
        if (form != null) {
            form.formListener = null;
            form.onFormSetup();
        }
        final EditMode editMode = getBooleanArg("EDITABLE") ? EditMode.DIALOG_EDITABLE : EditMode.DIALOG_READONLY;
        final int recordNumber = getIntArg(0, "RECORD_NUMBER");
        // Missing arguments default to record 0, folder -1 and template 0, mirroring what
        // RecordDialogArgs writes.
        final int folderNumber = getIntArg(-1, "FOLDER_NUMBER");
        final int templateRecordNumber = getIntArg(0, "TEMPLATE_RECORD_NUMBER");
        form = this.recordFragment = RecordBase.newInstance(recordNumber, folderNumber, templateRecordNumber, editMode, null, null);
        form.formListener = this;
        final int selectedEntryId = this.getIntArg(0, "SELECTED_ENTRY_ID");
        // The selected entry id is also what onCancel sends back as the result.
        form.rejectItems(selectedEntryId);
        form.dirty = this.getBooleanArg("SINGLE_ROW_MODE");

        // While a save is pending the child transaction is skipped, so the current fragment in the
        // content area is left in place.
        if (!pendingSave) {
            final androidx.fragment.app.FragmentManager fm = this.getChildFragmentManager();
            final androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            // The form is not put on the back stack, so pressing back does not pop it out of the
            // dialog.
            ft.disallowAddToBackStack();
            ft.replace(R.id.content_main, form, null);
            // This commit does not throw if the dialog's state has already been saved.
            ft.commitAllowingStateLoss();
        }

        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public final PoolHolder getActionButton() {
        final int drawable = this.getIntArg(0, "CLOSE_BUTTON_DRAWABLE_ID");
        PoolHolder holder = null;
        // A close button holder is built only when a drawable id was supplied; with 0 this returns
        // null.
        if (drawable != 0) {
            final ActionClickListener listener = new ActionClickListener(8, this);
            holder = new PoolHolder();
            holder.setSize(drawable);
            holder.setData(listener);
        }
        return holder;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        final RecordBase form = this.recordFragment;
        if (form != null) {
            // The retained form gets the same onFormSetup call as in createContentView when the
            // view is torn down.
            form.onFormSetup();
        }
    }

    /**
     * The form callbacks below do nothing here and report false where a result is expected.
     */
    @Override
    public final boolean onFieldChanged(RelationRecord r, int dsIndex, int fileCount) {
        return false;
    }

    @Override
    public final boolean isFormValid() {
        return false;
    }

    @Override
    public final void onItemSelected(int itemIndex) {
    }

    @Override
    public final boolean onValueEntered(FileSelection fs, int requestId, String value) {
        return false;
    }

    @Override
    public final void onSaveRequested() {
    }

    @Override
    public final void onRefreshRequested() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling reports the selected entry id passed in the arguments, defaulting to 0.
        this.sendResult(new RequestCode(getIntArg(0, "SELECTED_ENTRY_ID")));
    }

    @Override
    public final void onResult(int appWidgetId, int resultCode, Object result) {
        final BaseRecordFragment frag = recordFragment;
        // Results arriving before a form exists are dropped.
        if (frag != null) {
            frag.onResult(appWidgetId, resultCode, result);
        }
    }

    @Override
    public final boolean onDialogShown(androidx.fragment.app.Fragment fm) {
        y0();
        return true;
    }

    @Override
    public final boolean onRecordSelected(int rowId, int dsIndex, RecordAction action, int extra, String text) {
        return false;
    }

    @Override
    public final void onCancelRequested() {
    }
}
