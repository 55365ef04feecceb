package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.folder2.RecordStore;

/**
 * Payment record (class 1020) with no behaviour of its own beyond what DataRecord provides.
 */
public final class PaymentRecord extends DataRecord {
    public PaymentRecord(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                         app.datastore.RecordStore fileDao, int openFlags,
                         DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
    }
}
