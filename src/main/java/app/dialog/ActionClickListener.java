/*
 * Handles clicks on a ButtonDialogFragment's buttons, with the button's role fixed by the mode
 * given at construction. Modes 0, 1 and 2 dismiss the dialog and report a result code through
 * finishWithResult. Any other mode dismisses the dialog and opens the system's application-details
 * settings screen for this app's package.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cz.quamefen.heliosmobile.HeliosMobile;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final ButtonDialogFragment dialog;

    public ActionClickListener(ButtonDialogFragment buttonDialogFragment, int i) {
        this.mode = i;
        this.dialog = buttonDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Each mode maps to a different result code: mode 0 reports 2, mode 1 reports 3, and mode
        // 2 reports 1. In every case the dialog is dismissed before the result is reported.
        switch (mode) {
            case 0:
                ButtonDialogFragment buttonDialogFragment = this.dialog;
                buttonDialogFragment.dismiss();
                buttonDialogFragment.finishWithResult(2);
                break;
            case 1:
                ButtonDialogFragment buttonDialogFragment2 = this.dialog;
                buttonDialogFragment2.dismiss();
                buttonDialogFragment2.finishWithResult(3);
                break;
            case 2:
                ButtonDialogFragment buttonDialogFragment3 = this.dialog;
                buttonDialogFragment3.dismiss();
                buttonDialogFragment3.finishWithResult(1);
                break;
            default:
                this.dialog.dismiss();
                Context appContext = HeliosMobile.instance;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", appContext.getPackageName(), null));
                // HeliosMobile.logoutNotifier is used as the launching context when it is set.
                // Without it, the intent is started from the application context, with an extra
                // flag added first.
                Context context = HeliosMobile.logoutNotifier;
                if (context != null) {
                    context.startActivity(intent);
                } else {
                    intent.addFlags(268435456);
                    appContext.startActivity(intent);
                }
                break;
        }
    }
}
