/*
 * Record type that adds nothing to DataRecord; its constructor passes every argument unchanged to
 * the base class.
 */
package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordStore;

public final class SimpleEntry extends DataRecord {
    public SimpleEntry(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderStore, store, baseStore, type, parent, action, mode);
    }
}
