/*
 * Abstract model that a TableView drives: column data comes from index-based getters, createRowSet
 * builds cursors away from the UI thread, loadRowSet takes them back, and createAdapter wraps the
 * result for the list. attach, detach and release are final entry points that forward to
 * registerListeners, clearCursorAdapter and closeCursors, so subclasses change those hooks rather
 * than the lifecycle calls. The owner reference is weak, so the model does not keep its host
 * alive.
 */
package grid;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import app.cell.ValueFormatter;
import app.filter2.FilterEditor;

import java.lang.ref.WeakReference;

/**
 * Data of a TableView: columns (label, width, filter editor, formatter, sort), the row set that
 * the TableView's loader thread builds with createRowSet and hands back through loadRowSet, and
 * the list adapter over it.
 */
public abstract class TableModel {
    /** The TableHost showing this model, or an empty reference. */
    public WeakReference owner = new WeakReference(null);

    public abstract int getItemCount();

    public abstract int getItemViewType(int index);

    public abstract String getLabel(int index);

    /** Column width in millimetres. */
    public abstract float getItemHeight(int index);

    public abstract void restoreState(Bundle bundle);

    public abstract void saveState(Bundle bundle);

    public abstract FilterEditor createFragment(int index, Context context, Fragment dialogTarget);

    public abstract ValueFormatter getFilterDecoration(int index);

    public abstract SortDirection getSortDirection(int index);

    public abstract ListAdapter createAdapter(Context context, ColumnCell[] columns, boolean summary);

    /** Runs on the loader thread. */
    public abstract PreloadedCursors createRowSet(ColumnCell[] columns);

    public abstract void loadRowSet(PreloadedCursors preloaded);

    /** Footer sums by column, or null while they are not loaded. */
    public abstract Object[] getSummaryValues();

    /** The data changed: the host reloads; load asks it to bring back the current row afterwards. */
    public abstract void onDataRefreshed(boolean load);

    public abstract void clearCursorAdapter();

    public abstract void closeCursors();

    public abstract void registerListeners();

    public abstract boolean showRowCountMessage();

    /** True while the row set must be (re)loaded by the loader thread. */
    public abstract boolean isNotFresh();

    public abstract boolean hasNumericKeyCached();

    /**
     * -1 means there is no current row; TableRunnable then skips both scroll actions.
     */
    public int getCurrentRow() {
        return -1;
    }

    public void select(int position) {
    }

    public void clearFilter() {
    }

    public boolean hasFilter() {
        return false;
    }

    /**
     * Loaded means not stale: true exactly when isNotFresh returns false.
     */
    public boolean isLoaded() {
        return !isNotFresh();
    }

    /** Sort order changed. */
    public void onRefresh() {
        // Passes false, so the host reloads without bringing back the current row.
        onDataRefreshed(false);
    }

    /**
     * Final so that subclasses hook in through registerListeners, not here.
     */
    public final void attach() {
        registerListeners();
    }

    public final void detach() {
        clearCursorAdapter();
    }

    /**
     * Closes the cursors through the subclass; after this the row set has to be built again before
     * loadRowSet.
     */
    public final void release() {
        closeCursors();
    }
}
