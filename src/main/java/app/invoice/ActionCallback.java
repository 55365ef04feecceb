/*
 * Dispatches one change notification by kind to a target object: kind 0 refreshes an
 * InventoryController's list unless it is busy, kind 1 asks a CashDocument to create a line item
 * for the changed record, and any other kind treats the target as a RecordFormFragment and reloads
 * and rebuilds that form. The target is cast on every call, so the kind given to the constructor
 * must match the target's type or a ClassCastException is thrown.
 */
package app.invoice;

import android.view.View;
import android.widget.Toast;

import app.datastore.ChangeListener;
import app.datastore.DataRecord;
import app.datastore.Record;
import app.folder2.FolderManager;
import app.form.RecordFormFragment;
import app.printer.PrinterException;
import app.printer.TaskRunner;
import app.sync.FolderRecords;
import app.activity.BaseActivity;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

/**
 * Společný posluchač změn; chování určuje {@link #kind} a cílový objekt.
 */
public final class ActionCallback implements ChangeListener {

    public final int kind;
    public final Object target;

    public ActionCallback(int id, Object context) {
        kind = id;
        target = context;
    }

    @Override
    public final void onFieldChanged(Record record, String field) {
        Object context = this.target;

        switch(this.kind) {
            case 0: {
                InventoryController context0 = (InventoryController) context;
                if(!context0.busy) {
                    context0.refreshIfAttached();
                }
                break;
            }
            case 1: {
                CashDocument context1 = (CashDocument) context;
                try {
                    // A PrinterException is only printed, so the change notification itself does
                    // not fail on it.
                    context1.createLineItem(record, false);
                } catch(PrinterException epx) {
                    epx.printStackTrace();
                }
                break;
            }
            default: {
                RecordFormFragment form = (RecordFormFragment) context;
                BaseActivity activity = form.getBaseActivity();

                // Without an activity nothing happens at all, not even the reload and rebuild
                // below.
                if(activity != null) {
                    if(form.getRecordSet() != null) {
                        // The toast, the tab check and the record check run only when the form has
                        // a record set; the reload below runs whenever an activity exists.
                        Toast.makeText(activity, R.string.toast_record_change, Toast.LENGTH_SHORT).show();
                        // A tab id of -1 posts the TaskRunner onto the form's view so it runs
                        // after this callback returns; without a view it is skipped.
                        if(form.getSelectedTabId() == -1) {
                            View container = form.getView();
                            if(container != null) {
                                container.post(new TaskRunner(20, form));
                            }
                        }

                        DataRecord recordSet = (DataRecord) form.getRecordSet();
                        // When the record set can't be edited, this form's folder and record
                        // number are submitted through the session's FolderManager as a
                        // one-element list.
                        if(recordSet != null && !recordSet.canEdit()) {
                            FolderManager manager = HeliosMobile.instance.session;
                            FolderRecords[] records = {new FolderRecords(form.getFolderNumber(), form.getRecordNumber())};
                            manager.submitRecords(kotlin.collections.CollectionsKt.listOf(records), true, true);
                        }
                    }
                    form.reloadRecord();
                    form.rebuildForm(true);
                }
                break;
            }
        }
    }

}
