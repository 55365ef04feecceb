/*
 * Two constructors fill kind and locked. run first checks the activity, then sends kind 1 to
 * logout and every other kind to redirectToLogin.
 */
package base;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

/**
 * Step of the home screen run after the current UI work. Kind 1 carries out a logout requested
 * from a notification (unless a folder still holds a record being edited: that folder is shown
 * instead). The other form (created with a flag) follows the locking of the session:
 * the login screen is opened to unlock it; locked tells whether the session was locked already
 * when the screen resumed.
 */
public final class DelayedAction implements Runnable {
    public final HomeActivity activity;
    public final int kind;
    public final boolean locked;

    public DelayedAction(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
        this.locked = false;
    }

    public DelayedAction(HomeActivity activity, boolean locked) {
        this.activity = activity;
        // Kind 0 here, so run takes the login redirect.
        this.kind = 0;
        this.locked = locked;
    }

    @Override
    public void run() {
        // Posted work can run after the activity has started finishing; nothing is done then.
        if (activity.isFinishing()) return;
        switch (kind) {
            case 1:
                activity.logout(true);
                break;
            default:
                activity.redirectToLogin();
                break;
        }
    }
}
