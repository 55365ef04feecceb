/*
 * Long-press handler for one column header: it passes its table and column index to
 * ColumnClickListener.sortBy with add set.
 */
package cells;

import android.view.View;

import cz.quamefen.heliosmobile.gui.table.TableView;

import grid.ColumnClickListener;

/**
 * Long tap on a column header: adds the column to the sort keys of the table (multi-column sort),
 * or turns its direction round.
 */
public final class CellCallback implements View.OnLongClickListener {
    public final TableView table;
    public final int index;

    public CellCallback(TableView table, int index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        ColumnClickListener.sortBy(table, index, true);
        // Returning true consumes the long press, so the header's click does not also run.
        return true;
    }
}
