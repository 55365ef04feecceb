/*
 * Captures the synced record, its store and the server's data, so the replacement can run later as
 * a Callable.
 */
package app.callback;

import app.folder2.RecordStore;
import app.sync.FullSync;
import app.sync.SyncRecord;

import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import java.util.concurrent.Callable;

/**
 * Stores the record the server returned for an uploaded one in place of the local copy, inside
 * the folder store's transaction.
 */
public final class FolderCallback implements Callable {
    public final SyncRecord record;
    public final RecordStore folder;
    public final RecordData result;
    public final int kind;

    public FolderCallback(SyncRecord record, RecordStore folder, RecordData result, int kind) {
        this.record = record;
        this.folder = folder;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final Object call() throws Exception {
        // The record number and entry come from the sync record. The user comes from the session's
        // extra, which must be a FullSync or the cast throws. Returns null because only the side
        // effect matters.
        folder.updateRecord(record.entry.recordNumber(), result, record.entry.entry, ((FullSync) record.session.extra).user);
        return null;
    }
}
