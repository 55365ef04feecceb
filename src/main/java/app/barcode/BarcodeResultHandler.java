/*
 * Turns a finished barcode scan into follow-up actions on the form fragment. reportScan picks the
 * scan mode from the format's multiScan flag and opens the scan dialog. Afterwards, handleResult
 * can schedule a save, then offers the result's extras to event-bus subscribers, then moves focus
 * to the field with the given id. The format passed to the constructor goes to the superclass and
 * is also kept here, and its flags steer each step.
 */
package app.barcode;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import app.event.BarcodeDataEvent;
import events.ScanEvent;
import app.folder.RowMarkHolder;
import app.form.RecordBase;

import java.util.Map;

public final class BarcodeResultHandler extends RowMarkHolder {
    public final MobileBarcodeFormat format;

    public BarcodeResultHandler(MobileBarcodeFormat format, Fragment fragment, ResultCallback callback, String tag) {
        super(format, fragment, callback, tag);
        this.format = format;
    }

    public void reportScan(int action, boolean type) {
        // With multiScan off, the type argument is ignored and SINGLE_SCAN is used; with it on,
        // true selects append and false selects overwrite.
        ScanMode mode = this.format.multiScan ? (type ? ScanMode.MULTI_SCAN_APPEND : ScanMode.MULTI_SCAN_OVERWRITE) : ScanMode.SINGLE_SCAN;
        this.showScanDialog(mode, action);
    }

    public void handleResult(int id, ScanResult result) {
        MobileBarcodeFormat format = this.format;
        boolean saveOnSuccess = format.saveOnSuccess;
        // The superclass's items field is read back as the fragment that hosts the form.
        Fragment fragment = (Fragment) this.items;
        if (saveOnSuccess) {
            try {
                // If the fragment is not a RecordBase, the cast fails and the save is silently
                // skipped; it is also skipped when the fragment has no view.
                RecordBase record = (RecordBase) fragment;
                View view = record.getView();
                if (view != null) {
                    // Action 0 of ScanActionRunnable saves only after relation validation passes,
                    // and posting it defers the save until the current handling finishes.
                    view.post(new ScanActionRunnable(record, 0));
                }
            } catch (ClassCastException e) {
            }
        }

        if (result != null) {
            Map extras = result.extras;
            if (extras != null && extras.size() > 0) {
                ScanEvent event = new BarcodeDataEvent(extras);
                EventBus.getDefault().post(event);
                // A subscriber that marks the event handled stops processing here, so focus does
                // not move even when moveToNext is set.
                if (event.handled) {
                    return;
                }
            }
        }

        if (!format.moveToNext) {
            return;
        }

        View view1 = fragment.getView();
        if (view1 != null) {
            View view2 = view1.findViewById(id);
            if (view2 != null) {
                // FocusRunnable action 0 focuses this field, or the next one below it if this one
                // cannot take input.
                view1.post(new FocusRunnable(view2, 0));
            }
        }
    }
}
