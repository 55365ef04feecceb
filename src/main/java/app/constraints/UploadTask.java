/*
 * A Runnable whose owner field is assigned after construction; run needs owner to be set first.
 */
package app.constraints;

import y1.l0_2;

/**
 * Queued on the measurement worker by TaskBroadcastReceiver when triggers are available (kind 6):
 * asks the owner's upload scheduler for an upload.
 */
public final class UploadTask implements Runnable {
    public final int kind;
    public l0_2 owner;

    public UploadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        owner.p().O();
    }
}
