/*
 * A final DataRecord subtype that adds no fields or methods; its constructor forwards all seven
 * arguments unchanged to the DataRecord constructor.
 */
package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.folder2.RecordStore;

public final class StandardDocument
extends DataRecord {
    public StandardDocument(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                            app.datastore.RecordStore fileDao, int openFlags,
                            DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
    }
}
