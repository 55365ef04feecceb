/*
 * Acts as an Android Filter that runs no query: the background step hands back the adapter's
 * current cursor and its row count, and the UI-thread step swaps that cursor into the adapter. The
 * adapter field must hold a CursorTableAdapter, because both steps cast it.
 */
package cursorfilter;

import app.table.CursorTableAdapter;

import android.database.Cursor;
import android.widget.Filter;

/** Filter that passes the adapter's current cursor on as the result, without querying anything. */
public final class CursorFilter extends Filter {

    public FilterQueryClient adapter;

    @Override
    public CharSequence convertResultToString(final Object resultValue) {
        final Cursor cursor = (Cursor) resultValue;
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        final Cursor oldCursor = ((CursorTableAdapter) adapter).cursor;
        final FilterResults results = new FilterResults();

        if (oldCursor != null) {
            results.values = oldCursor;
            results.count = oldCursor.getCount();
        }
        else {
            results.count = 0;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, final FilterResults results) {
        final Cursor currentCursor = ((CursorTableAdapter) adapter).cursor;

        // Null results and the cursor already shown are skipped, so changeCursor is never called
        // with the cursor the adapter already holds.
        if (results.values != null && results.values != currentCursor) {
            ((CursorTableAdapter) adapter).changeCursor((Cursor) results.values);
        }
    }
}
