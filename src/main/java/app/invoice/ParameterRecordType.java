package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.folder2.RecordStore;

/**
 * Parameter records (classes 1028, 978 and 92 as kinds 0, 1 and 2) with no behaviour of their own
 * beyond what DataRecord provides.
 */
public final class ParameterRecordType extends DataRecord {
    public final int kind;

    public ParameterRecordType(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                               app.datastore.RecordStore fileDao, int openFlags,
                               DataRecord parent, RecordAction action, LoadMode mode, int kind) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
        this.kind = kind;
    }
}
