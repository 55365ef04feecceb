/*
 * Value passed back after a record is saved: the record's id plus an int that GpsFragment fills
 * from its PARAMETER argument.
 */
package app.dialog;

import app.datastore.RecordId;

public final class PendingRecordResult {
    /**
     * ID uloženého záznamu
     */
    public final RecordId recordId;

    /**
     * Parametr požadavku
     */
    public final int folderId;

    public PendingRecordResult(RecordId recordId, int folderId) {
        this.recordId = recordId;
        this.folderId = folderId;
    }
}
