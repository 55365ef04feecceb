/*
 * The single method through which a new Cursor is handed to the adapter.
 */
package cursorfilter;

import android.database.Cursor;

/**
 * Adapter whose cursor a CursorFilter reads and replaces.
 */
public interface FilterQueryClient {
    void changeCursor(Cursor cursor);
}
