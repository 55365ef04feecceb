/*
 * Reads a record's parts straight from the current row of an Android Cursor, held as the inherited
 * target. The row is laid out as three leading columns, then headerCount header strings, then
 * valueCount value strings. Only the sizes of the lists given to the constructor are kept. With
 * strict set, every part that cannot be read fails with UnavailableDataException; otherwise it
 * comes back as null.
 */
package app.invoice;

import android.database.Cursor;

import app.printer.TargetHolder;
import app.datastore.RecordId;

import java.util.ArrayList;
import java.util.List;

public final class CursorRecord extends TargetHolder implements RecordSource {
    public static final String[] COLUMNS = new String[]{"record_number", "cismis", "osoba"};
    public final boolean strict;
    public final int headerCount;
    public final int valueCount;

    public CursorRecord(Cursor cursor, boolean strict, List headers, List values) {
        super(cursor);

        this.strict = strict;
        this.headerCount = headers.size();
        this.valueCount = values.size();
    }

    @Override
    public final RecordId getRef(int ordinal) {
        // Strict mode throws before the cursor is read, so a CachedRecordSource built from a
        // strict instance records both references as unavailable.
        if (this.strict) {
            throw new UnavailableDataException();
        }

        int i;
        switch ((ordinal - 1)) {
            case 0: {
                i = 1;
                break;
            }
            case 1: {
                i = 2;
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }

        // Ordinal 1 reads column 1 and ordinal 2 reads column 2. A stored 0 means no reference and
        // yields null.
        i = ((Cursor)this.target).getInt(i);
        return i == 0 ? null : new RecordId(i, 0, false);
    }
    @Override
    public final List getValues() {
        if(this.valueCount > 0) {
            // Values follow the headers. With two headers and three values, the headers sit in
            // columns 3 and 4 and the values in columns 5 to 7.
            int offset = 3 + this.headerCount;
            ArrayList values = new ArrayList(this.valueCount);
            for (int i = offset; i < offset + this.valueCount; i++) {
                values.add(((Cursor)this.target).getString(i));
            }
            return values;
        }

        if (this.strict) {
            throw new UnavailableDataException();
        }

        return null;
    }

    @Override
    public final List getHeaders() {
        if(this.headerCount > 0) {
            ArrayList headers = new ArrayList(this.headerCount);
            for (int i = 3; i < 3 + this.headerCount; i++) {
                headers.add(((Cursor)this.target).getString(i));
            }
            return headers;
        }

        if (this.strict) {
            throw new UnavailableDataException();
        }

        return null;
    }
}
