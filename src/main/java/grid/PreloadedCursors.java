/*
 * Immutable pair of cursors that createRowSet builds on the loader thread and loadRowSet takes
 * back; both are set once in the constructor.
 */
package grid;

import android.database.Cursor;

/**
 * Result of one table load: the row cursor and, when footer sums were requested, the cursor with
 * the one summary row.
 */
public final class PreloadedCursors {
    public final Cursor cursor;
    public final Cursor valueCursor;

    public PreloadedCursors(Cursor cursor, Cursor valueCursor) {
        this.cursor = cursor;
        this.valueCursor = valueCursor;
    }
}
