/*
 * Immutable: all three values are fixed at construction, so an entry can be shared between the
 * queue and the notification.
 */
package app.sync;

/**
 * One error shown in the sync error notification, newest first in SyncService.errorQueue.
 */
public final class SyncErrorEntry {
    public final long timestamp;
    public final String message;
    public final boolean recordError;

    public SyncErrorEntry(long timestamp, String message, boolean recordError) {
        this.timestamp = timestamp;
        this.message = message;
        this.recordError = recordError;
    }
}
