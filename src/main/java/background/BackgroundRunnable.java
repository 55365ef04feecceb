/*
 * Maps kind to the step number of a SyncStepTask for the current user and runs that task
 * synchronously on the calling thread; both false flags are the same for every kind.
 */
package background;

import app.sync.SyncStepTask;

import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Pre-sync work of the current user, run on its own thread: kind 2 uploads the local database as
 * the prepared offline data, kind 3 cancels the prepared data on the server, kind 4 downloads them
 * for the user who logs in (announcing PRE_SYNC_SUCCESSFUL_BROADCAST when they are in place).
 */
public final class BackgroundRunnable implements Runnable {
    public final int kind;

    public BackgroundRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 2, 3 and 4 does nothing.
        switch (kind) {
            // Kind and step number differ: kind 2 runs step 2, kind 3 runs step 0 and kind 4 runs
            // step 1.
            case 2:
                new SyncStepTask(HeliosMobile.getCurrentUser(), false, false, 2).run();
                break;
            case 3:
                new SyncStepTask(HeliosMobile.getCurrentUser(), false, false, 0).run();
                break;
            case 4:
                new SyncStepTask(HeliosMobile.getCurrentUser(), false, false, 1).run();
                break;
        }
    }
}
