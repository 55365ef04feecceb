package background;

import app.sync.SyncStepTask;

import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Work run on its own thread. Kind 4 downloads the prepared offline data of the user who logs in;
 * the download announces PRE_SYNC_SUCCESSFUL_BROADCAST when the data are in place.
 */
public final class BackgroundRunnable implements Runnable {
    public final int kind;

    public BackgroundRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                new SyncStepTask(HeliosMobile.getCurrentUser(), false, false, 1).run();
                break;
        }
    }
}
