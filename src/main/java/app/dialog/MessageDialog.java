/*
 * Launches a ButtonDialogFragment that shows a message. The constructor fixes the mode, parameter,
 * message and whether the dialog can be cancelled. The public flags and customButtons can be
 * changed before launch, and fillArguments copies every field into the bundle.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class MessageDialog extends FragmentLauncher {
    public final int mode;
    public final int parameter;
    public final String message;
    public final boolean allowCancel;
    public boolean useHtml;
    public boolean horizontalScrolling;
    public int[] customButtons;
    public boolean onlySettingsButton;
    public boolean enableScanCodeCollector;

    public MessageDialog(Context context, Fragment fragmentManager, int i, int i2, boolean allowCancel, boolean z, String str, String str2) {
        // When z is true, the tag is "message_dialog" followed by str, so dialogs with the same
        // str get the same tag. Otherwise the current time in milliseconds is appended, which
        // usually makes each tag different.
        super(context, fragmentManager, "message_dialog" + (z ? str : System.currentTimeMillis()), str);
        this.mode = i;
        this.parameter = i2;
        this.message = str2;
        this.allowCancel = allowCancel;
    }

    @Override
    public final BaseDialogFragment createFragment() {
        return new ButtonDialogFragment();
    }

    /**
     * Flags left unset are written as false, and customButtons is written as null if it was never
     * assigned.
     */
    @Override
    public final boolean fillArguments(Bundle bundle, int requestCode, int resultCode) {
        bundle.putInt("MODE", this.mode);
        bundle.putString("MESSAGE", this.message);
        bundle.putInt("PARAMETER", this.parameter);
        bundle.putBoolean("USE_HTML", this.useHtml);
        bundle.putBoolean("HORIZONTALLY_SCROLLING", this.horizontalScrolling);
        bundle.putBoolean("ALLOW_CANCEL", this.allowCancel);
        bundle.putIntArray("CUSTOM_BUTTONS", this.customButtons);
        bundle.putBoolean("ONLY_SETTINGS_BUTTON", this.onlySettingsButton);
        bundle.putBoolean("ENABLE_SCAN_CODE_COLLECTOR", this.enableScanCodeCollector);
        return true;
    }
}
