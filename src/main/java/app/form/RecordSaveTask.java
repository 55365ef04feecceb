/*
 * Runs an AttachmentDownloadTask for the form's record number and folder number with the given id
 * and mode, synchronously on the calling thread. InitializeTask starts it on a new thread after a
 * successful ping.
 */
package app.form;

import app.sync.AttachmentDownloadTask;
import cz.quamefen.heliosmobile.HeliosMobile;

public final class RecordSaveTask implements Runnable {
    public final RecordFormFragment owner;
    public final long subjectId;
    public final int mode;

    public RecordSaveTask(RecordFormFragment owner, long subjectId, int mode) {
        this.owner = owner;
        this.subjectId = subjectId;
        this.mode = mode;
    }

    @Override
    public final void run() {
        RecordBase record = this.owner;
        (new AttachmentDownloadTask(
                HeliosMobile.getCurrentUser(),
                record.getRecordNumber(),
                this.subjectId,
                this.mode,
                record.getFolderNumber())).run();
    }
}
