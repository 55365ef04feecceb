/*
 * Applies both header gestures to the table's sort keys. onClick here and CellCallback's long
 * press both go through sortBy, which edits the SortList entries of an AttributeListAdapter model.
 * It then marks the list unsorted, refreshes the model, updates the sort icons and notifies the
 * table listener.
 */
package grid;

import android.view.View;

import app.table.AttributeListAdapter;
import app.table.SortEntry;
import app.table.SortList;

import cz.quamefen.heliosmobile.gui.table.TableView;

import java.util.ArrayList;

/**
 * Tap on a column header: sorts the table by that column alone, or turns the direction round when
 * it already is the only sort key.
 */
public final class ColumnClickListener implements View.OnClickListener {
    public final TableView table;
    public final int index;

    public ColumnClickListener(TableView table, int index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        sortBy(table, index, false);
    }

    /**
     * With add, the column joins the sort keys (or turns its direction round) and the other keys
     * stay; ranks start at 1.
     */
    public static void sortBy(TableView table, int index, boolean add) {
        TableModel model = table.model;
        // Any other model is left as it is, and the gesture does nothing.
        if (!(model instanceof AttributeListAdapter)) {
            return;
        }
        SortList sortList = ((AttributeListAdapter) model).sortList;
        ArrayList entries = sortList.getSortedEntries();
        int position = -1;
        int maxRank = 0;
        for (int i = 0; i < entries.size(); i++) {
            SortEntry entry = (SortEntry) entries.get(i);
            if (entry.index == index) {
                position = i;
            }
            // The next rank comes from the highest rank, not the count, so gaps are kept. Example:
            // ranks 1 and 3 give a new key rank 4.
            maxRank = Math.max(maxRank, entry.rank);
        }
        // A plain tap on one of several keys does not flip it. It falls to the last branch and
        // becomes the only key, ascending, even if it was descending.
        if (position != -1 && (add || entries.size() == 1)) {
            SortEntry entry = (SortEntry) entries.get(position);
            SortDirection flipped = entry.sortType == SortDirection.ASCENDING ? SortDirection.DESCENDING : SortDirection.ASCENDING;
            // The rank stays, so flipping does not change the key's priority.
            entries.set(position, new SortEntry(index, flipped, entry.rank));
        } else if (add) {
            entries.add(new SortEntry(index, SortDirection.ASCENDING, maxRank + 1));
        } else {
            entries.clear();
            entries.add(new SortEntry(index, SortDirection.ASCENDING, 1));
        }
        // Marked unsorted before onRefresh, after the entries have changed.
        sortList.sorted = false;
        model.onRefresh();
        table.updateSortIcons();
        if (table.tableViewListener != null) {
            table.tableViewListener.onSelectionChanged();
        }
    }
}
