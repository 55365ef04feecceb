/*
 * Runs deferred actions on three views, picked by kind, with value carrying a number supplied by
 * whoever built the runnable. Kind 0 refreshes a folder list according to a code, and kind 1 turns
 * a barcode scanner's torch back on. The default kind shows or hides a table's filter by comparing
 * value with the header height.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.widget.CheckedTextView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import cz.quamefen.heliosmobile.gui.FolderListView;
import cz.quamefen.heliosmobile.gui.table.TableView;

import app.dialog.BarcodeScannerFragment;

public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public ViewActionRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int value = this.value;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                FolderListView folderListView = (FolderListView) obj;
                // Code -4 rebuilds the list when the unsorted entry is hidden (visibility 8 is
                // View.GONE) or unchecked, and otherwise only refreshes the unsorted icon. Code -3
                // updates the count, and any other code does nothing.
                if (value == -4) {
                    CheckedTextView checkedTextView = folderListView.unsortedView;
                    if (checkedTextView.getVisibility() == 8 || !checkedTextView.isChecked()) {
                        folderListView.rebuildFolderList();
                        return;
                    } else {
                        folderListView.updateUnsortedIcon(null);
                        return;
                    }
                } else {
                    int defaultId = FolderListView.DEFAULT_ID;
                    if (value != -3) {
                        folderListView.getClass();
                        return;
                    } else {
                        folderListView.updateCount();
                        return;
                    }
                }
            case 1:
                BarcodeScannerFragment barcodeScannerFragment = (BarcodeScannerFragment) obj;
                Intrinsics.checkNotNullParameter(barcodeScannerFragment, "this$0");
                // Turns the torch back on only for the latest resume, while the fragment is resumed
                if (barcodeScannerFragment.torchEnabled && value == barcodeScannerFragment.flashAttempts && barcodeScannerFragment.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    ((DecoratedBarcodeView) barcodeScannerFragment.getBinding().barcodeView).setTorchOn();
                    return;
                }
                return;
            default:
                TableView tableView = (TableView) obj;
                // The filter shows once value exceeds four header heights, or while loading.
                // Example: with a 50 px header row it shows at 201 and hides at 200 unless
                // loading.
                tableView.setFilterVisible(value > tableView.tableBinding.headerRow.getHeight() * 4 || tableView.isLoading());
                return;
        }
    }
}
