/*
 * Binder that gives bound clients the SyncService instance it was created with.
 */
package app.sync;

import android.os.Binder;

import cz.quamefen.heliosmobile.db.user.sync.SyncService;

public final class SyncBinder extends Binder {
    public final SyncService service;

    public SyncBinder(SyncService syncService) {
        this.service = syncService;
    }
}
