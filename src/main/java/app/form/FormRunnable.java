/*
 * Runs one deferred step on a RecordFormFragment when posted to a view, and kind picks the step.
 * Kinds 0 and 1 rebuild the form; kind 2 scrolls the table to the selected row; kind 3 sends a
 * receipt and then posts a kind 1 runnable; kind 4 reselects the current folder tab. Any other
 * kind hides the table and its split handle.
 */
package app.form;

import android.content.Context;
import android.view.View;

import app.eet.receipt.AbstractReceiptSender;
import app.eet.EetSender;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.table.TableView;

public final class FormRunnable implements Runnable {
    public final int kind;
    public final RecordFormFragment owner;

    public FormRunnable(RecordFormFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        RecordFormFragment formFragment;
        switch (this.kind) {
        case 0:
            this.owner.rebuildForm(false);
            return;
        case 1:
            formFragment = this.owner;
            formFragment.rebuildForm(false);
            return;
        case 2:
            formFragment = this.owner;
            View view = formFragment.tableView;
            // Both the table and its adapter must exist; otherwise the step does nothing.
            if (view != null && formFragment.tableAdapter != null) {
                // The horizontal scroll resets to 0 and the vertical offset is kept, before the
                // list scrolls to the adapter's current row.
                view.scrollTo(0, view.getScrollY());
                TableView tableView = formFragment.tableView;
                int selected = formFragment.tableAdapter.getCurrentRow();
                tableView.listView.smoothScrollToPosition(selected);
                formFragment.tableAdapter.selectEntry(formFragment.selectedEntry.insertIndex);
                return;
            }

            return;
        case 3:
            RecordFormFragment formFragment2 = this.owner;
            UserEntity user = HeliosMobile.getCurrentUser();
            AbstractReceiptSender eetForm = (AbstractReceiptSender) formFragment2.getRecordSet();
            EetSender receiptRequest = new EetSender(user, eetForm, null);
            receiptRequest.send();
            // re-generate the form
            View container = formFragment2.container;
            // The rebuild is posted to the container's queue, so it runs after send returns; with
            // no container the form is not rebuilt.
            if (container != null) {
                container.post(new FormRunnable(formFragment2, 1));
            }
            return;
        case 4:
            RecordFormFragment formFragment3 = this.owner;
            try {
                // The error is printed, and it is shown only while the fragment still has an
                // activity.
                formFragment3.onTabSelected(formFragment3.folderTabBar.selectedId);
            } catch (Exception e) {
                e.printStackTrace();
                Context activity = formFragment3.getActivity();
                if (activity != null) {
                    ViewFinder.showError(activity, e);
                }
            }
            return;
         default:
            RecordFormFragment formFragment4 = this.owner;
            // 8 is View.GONE, so neither view keeps its space in the layout.
            formFragment4.tableView.setVisibility(8);
            formFragment4.splitHandle.setVisibility(8);

        }
    }
}
