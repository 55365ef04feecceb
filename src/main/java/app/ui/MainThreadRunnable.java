/*
 * Shows a short toast that the settings were saved, with the application instance as its context,
 * so no activity is needed. It runs as a posted Runnable because a Toast has to be shown from a
 * thread with a Looper.
 */
package app.ui;

import android.widget.Toast;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

/**
 * Work posted to the main thread; kind 1 tells the user that the settings kept in the user's
 * record were saved (FolderManager.saveUser, also run from a background thread), as the settings
 * screen does for the settings it keeps itself.
 */
public final class MainThreadRunnable implements Runnable {
    public final int kind;

    public MainThreadRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(HeliosMobile.instance, R.string.settings_saved, Toast.LENGTH_SHORT).show();
    }
}
