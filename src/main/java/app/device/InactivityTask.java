/*
 * Locks the open session when the timer fires.
 */
package app.device;

import java.util.TimerTask;

import app.folder2.FolderManager;

import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Runs when the application has been left for the inactivity period: locks the session of a user
 * with automatic locking, so the password must be entered again.
 */
public final class InactivityTask extends TimerTask {

    /**
     * TimerTask runs this on the Timer's own thread. Users without auto lock and a missing session
     * are left as they are.
     */
    @Override
    public void run() {
        FolderManager session = HeliosMobile.instance.session;
        if (session != null && session.user.isAutoLock()) {
            session.locked = true;
        }
    }
}
