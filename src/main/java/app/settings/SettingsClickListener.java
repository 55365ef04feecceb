/*
 * Click handler for settings buttons, chosen by kind. Kind 0 and any unmatched kind each open a
 * dialog through ViewFinder with their own pair of string resources. Kind 1 starts a test print,
 * and kind 2 starts a manual sync.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.HeliosMobile;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SettingsFragment f = fragment;
        switch (kind) {
            case 0:
                ViewFinder.showDialog(
                        f,
                        f.getId(),
                        2,
                        0,
                        true,
                        false,
                        2131755567,
                        2131755566,
                        new String[]{}
                );
                break;
            case 1: // test print
                // The button is disabled before the worker starts, so a second test cannot begin
                // while one is printing. PrinterTask kind 0 re-enables it afterwards, whether or
                // not printing succeeded.
                f.printerTestButton.setEnabled(false);
                new Thread(new PrinterTask(f, 0)).start();
                break;
            case 2: // manual sync
                Bundle bundle = new Bundle();
                bundle.putString("sync_kind", "manual");
                // The analytics event is logged before the sync request, so it is recorded even if
                // starting the sync throws.
                FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("start_sync", bundle);
                HeliosMobile.getCurrentUser().getBroadcaster().startSync(null, true, true);
                break;
            default:
                ViewFinder.showDialog(
                        f,
                        f.getId(),
                        1,
                        0,
                        true,
                        false,
                        2131755638,
                        2131755637,
                        new String[]{}
                );
                break;
        }
    }
}
