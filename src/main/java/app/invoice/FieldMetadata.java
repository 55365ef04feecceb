/*
 * Defines a record type whose field mapping holds a single entry, aktualni_cena flagged REQUIRED,
 * and whose ordering uses a ValueComparator built with 10. Both are created once in the static
 * block and shared by every instance through getMapping and getComparator.
 */
package app.invoice;

import app.datastore.DataRecord;
import app.datastore.FieldFlags;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordStore;
import app.table.ValueComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public final class FieldMetadata extends DataRecord {
    public static final Map FIELDS;
    public static final ValueComparator SORT_ORDER;

    static {
        FieldMap fields = new FieldMap();
        fields.put("aktualni_cena", FieldFlags.REQUIRED);
        // Wrapped read-only so callers of getMapping cannot change the mapping shared by all
        // instances.
        FIELDS = Collections.unmodifiableMap(((Map)fields));
        SORT_ORDER = new ValueComparator(10);
    }

    @Override
    public final Map getMapping() {
        return FieldMetadata.FIELDS;
    }

    @Override
    public final Comparator getComparator() {
        return FieldMetadata.SORT_ORDER;
    }
    public FieldMetadata(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderStore, store, baseStore, type, parent, action, mode);
    }

}
