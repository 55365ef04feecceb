/*
 * Broadcast receiver that updates the settings fragment, with its reaction chosen by kind. Kind 0
 * refreshes the settings views. Kind 1 shows the count of active subjects once no sync is running.
 * Other kinds reload the printers when Bluetooth settles on or off.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import app.folder2.SubjectDao;
import cz.quamefen.heliosmobile.HeliosMobile;

import java.text.NumberFormat;

public final class SyncStatusReceiver extends BroadcastReceiver {
    public final int receiverKind;
    public final SettingsFragment fragment;

    public SyncStatusReceiver(SettingsFragment fragment, int kind) {
        this.receiverKind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SettingsFragment f = fragment;
        switch (receiverKind) {
            case 0:
                f.refreshSettingsViews();
                return;
            case 1:
                // While a sync is still running the broadcast is ignored, and the shown count
                // stays as it was.
                if (HeliosMobile.getCurrentUser().getBroadcaster().getRunningSync() == null) {
                    SubjectDao subjectDao = HeliosMobile.instance.session.getActiveFolderCache();
                    // The compiled statement is cached on the folder cache on first use and reused
                    // on later broadcasts; it counts rows not marked deleted that have a positive
                    // class_id.
                    if (subjectDao.subjectCountStatement == null) {
                        subjectDao.subjectCountStatement = subjectDao.database.compileStatement("SELECT COUNT(*) FROM subject WHERE deleted<>1 AND class_id>0 ");
                    }
                    SQLiteStatement statement = subjectDao.subjectCountStatement;
                    long count = 0L;
                    try {
                        count = statement.simpleQueryForLong();
                    } catch (SQLiteDoneException e) {
                        // no result row, count stays zero
                    }
                    // Formatted with the default locale's grouping, so 12345 becomes 12,345 in an
                    // English locale.
                    String formatted = NumberFormat.getIntegerInstance().format(count);
                    f.subjectCountView.setText(formatted);
                }
                return;
            default:
                String action = intent.getAction();
                if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    int defaultState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    // Only the settled off (10) and on (12) states reload the printers. The
                    // turning-on and turning-off states are ignored, and so is a missing extra,
                    // which yields Integer.MIN_VALUE.
                    if (defaultState == 10 || defaultState == 12) {
                        f.loadPrinters();
                    }
                }
        }
    }
}
