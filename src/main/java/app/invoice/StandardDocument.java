package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import datastore.OpenHelper;
import app.datastore.RecordAction;
import folders.RecordStore;

/**
 * Document record with no behaviour of its own beyond what DataRecord provides.
 */
public final class StandardDocument
extends DataRecord {
    public StandardDocument(RecordStore folderDao, OpenHelper dbHelper,
                            OpenHelper fileDao, int openFlags,
                            DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
    }
}
