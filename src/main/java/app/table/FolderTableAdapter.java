/*
 * Connects a list of visible tab items to a TableAdapter that keeps, sorts and selects rows
 * itself. The constructor keeps only the visible items and, when the inherited sort list holds a
 * non-empty snapshot, replaces the sort with an ascending sort on the "cislo_radky" column if one
 * exists. buildSortRows turns the sort list into a row comparator. createAdapter uses it to build
 * the TableAdapter once, and onRefresh rebuilds it. The selected record lives in the adapter
 * (selectedId, selectedPosition) or, while there is no adapter, in sortState.stackLimit, which
 * createAdapter hands to the new adapter. The cursor-based hooks of the base class do nothing or
 * return false, null or -1.
 */
package app.table;

import app.cell.EnumerationFormatter;
import app.cell.ValueFormatter;
import com.google.common.collect.Ordering;
import app.datastore.RecordStore;
import app.folder2.SubjectDao;
import grid.ColumnCell;
import grid.PreloadedCursors;
import grid.SortDirection;
import grid.TableHost;

import android.content.Context;
import android.widget.ListAdapter;

import cz.quamefen.heliosmobile.db.entities.AbstractTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;
import cz.quamefen.heliosmobile.db.entities.FormTabItems;
import cz.quamefen.heliosmobile.gui.table.TableView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public final class FolderTableAdapter extends AttributeListAdapter {
    public TableAdapter adapter;
    public RecordStore folder;
    /**
     * Holds the selected record id while no adapter exists. selectEntry and clearCursorAdapter
     * write it, and createAdapter passes it to the TableAdapter.
     */
    public final StackTraceLimiter sortState = new StackTraceLimiter();
    public final SubjectDao columnFactory;

    public FolderTableAdapter(ArrayList arrayList, RecordStore folder, SubjectDao columnFactory) {
        super(FormTabItems.filterVisibleItems(arrayList));
        // Zero means no record is remembered as selected.
        this.sortState.stackLimit = 0;
        this.folder = folder;
        this.columnFactory = columnFactory;
        ArrayList snapshot = this.sortList.snapshot;
        if (snapshot != null && !snapshot.isEmpty()) {
            int pos = 0;
            while (true) {
                if (pos >= this.items.size()) {
                    break;
                }
                // The first item whose column is named "cislo_radky" becomes the only sort entry,
                // ascending, and the sorted flag is cleared after each change. If no item has that
                // column, the loop ends and the existing entries stay.
                if ("cislo_radky".equals(((AbstractTabItemEntity) this.items.get(pos)).getColumn().getColumnName())) {
                    SortDirection direction = SortDirection.ASCENDING;
                    SortList sortList = this.sortList;
                    sortList.entries.clear();
                    this.sortList.sorted = false;
                    this.sortList.entries.add(new SortEntry(pos, direction, 1));
                    this.sortList.sorted = false;
                    break;
                }
                pos++;
            }
            SortList currentSortList = this.sortList;
            // The snapshot is replaced with a copy of the current sorted entries whether or not
            // the reset above happened.
            currentSortList.snapshot = new ArrayList(currentSortList.getSortedEntries());
        }
    }

    /**
     * Builds one ColumnComparator per sort entry, in sort-list order, and collects their column
     * indices. For example, entries [column 2 descending, column 0 ascending] compare column 2
     * first and fall back to column 0 only on a tie.
     */
    public final RowComparator buildSortRows() {
        ArrayList indices = new ArrayList();
        ArrayList columnSorts = this.sortList.getSortedEntries();
        ArrayList sortList = new ArrayList<>();

        for (SortEntry entry : (ArrayList<SortEntry>) columnSorts) {
            int columnIndex = entry.index;
            indices.add(columnIndex);
            AbstractTabItemEntity item = (AbstractTabItemEntity) this.items.get(columnIndex);
            ColumnMetadata column = item.getColumn();
            Comparator valueComparator = new ValueComparator(0);
            // Metadata picks the value comparison. Max length 1 with min length 3 uses the locale
            // Collator, min length 2 compares Doubles (kind 1), and any other min length compares
            // Integers (kind 2). Every other max length keeps the CachedValue comparison (kind 0).
            if (column.getMaxLength() == 1) {
                if (column.getMinLength() == 3) {
                    valueComparator = Collator.getInstance();
                } else if (column.getMinLength() == 2) {
                    valueComparator = new ValueComparator(1);
                } else {
                    valueComparator = new ValueComparator(2);
                }
            }

            // nullsLast is applied before reverse, so a descending column puts null values first.
            Ordering comparator = Ordering.from(valueComparator).nullsLast();
            if (entry.sortType == SortDirection.DESCENDING) {
                comparator = comparator.reverse();
            }

            sortList.add(new ColumnComparator(columnIndex, column, comparator));
        }

        // Mode 0 tries each column comparator in turn and returns the first non-zero result.
        SortComparator rowComparator = new SortComparator(0, sortList);
        // Ties are broken by row position, in the direction of the last sort entry, or ascending
        // when there are no entries.
        SortDirection sortDirection1 = columnSorts.isEmpty() ? SortDirection.ASCENDING : ((SortEntry) columnSorts.get(columnSorts.size() - 1)).sortType;
        Ordering comparator2 = Ordering.from(rowComparator);
        SortComparator comparator3 = new SortComparator(1, sortDirection1);
        // Rows equal on every sorted column are ordered by their position field through the mode 1
        // comparator.
        Ordering comparator4 = comparator2.compound(comparator3);
        return new RowComparator(comparator4, 0, indices);
    }

    /**
     * Stores a newly selected record id. A non-zero id refreshes the adapter. Zero clears the
     * position and first removes the previously selected row if it is dirty. Without an adapter
     * the id is kept in sortState until createAdapter runs.
     */
    public final void selectEntry(int recordId) {
        if (this.adapter != null) {
            if (this.adapter.selectedId != recordId) {
                this.adapter.selectedId = recordId;
                if (recordId != 0) {
                    this.adapter.refresh();
                } else {
                    if (this.adapter.selectedPosition != -1 && ((RowModel) this.adapter.visibleRows.get(this.adapter.selectedPosition)).dirty) {
                        this.adapter.removeRow(this.adapter.selectedPosition, true);
                    }

                    this.adapter.selectedPosition = -1;
                }

                this.adapter.notifyDataSetChanged();
            }
        } else {
            this.sortState.stackLimit = recordId;
        }

    }

    @Override
    public final boolean showRowCountMessage() {
        return false;
    }

    @Override
    public final boolean hasNumericKeyCached() {
        return false;
    }

    @Override
    public final boolean isNotFresh() {
        return false;
    }

    @Override
    public final Object[] getSummaryValues() {
        return null;
    }

    @Override
    public final void registerListeners() {
    }

    @Override
    public final void closeCursors() {
    }

    /**
     * -1 is the same "nothing selected" position that select and selectEntry use.
     */
    @Override
    public final int getCurrentRow() {
        return this.adapter == null ? -1 : this.adapter.selectedPosition;
    }

    /**
     * The given cursor set is ignored here, and createRowSet returns null.
     */
    @Override
    public final void loadRowSet(PreloadedCursors cursor) {
    }

    /**
     * Saves the adapter's selected id into sortState before dropping the adapter, so a later
     * createAdapter starts with that selection. folder is read before and written back after, so
     * it stays unchanged.
     */
    @Override
    public final void clearCursorAdapter() {
        RecordStore rs = this.folder;
        if (this.adapter != null) {
            StackTraceLimiter state = this.sortState;
            state.stackLimit = this.adapter.selectedId;
        }

        this.adapter = null;
        this.folder = rs;
    }

    /**
     * The old row's position is recorded if it is dirty, but it is removed only after the new
     * selection is stored. That way visibleRows.get(position) still reads the list as the caller
     * indexed it.
     */
    @Override
    public final void select(int position) {
        if (this.adapter != null && this.adapter.selectedPosition != position) {
            int lastSelected = -1;
            if (this.adapter.selectedPosition != -1 && ((RowModel) this.adapter.visibleRows.get(this.adapter.selectedPosition)).dirty) {
                lastSelected = this.adapter.selectedPosition;
            }

            this.adapter.selectedPosition = position;
            if (position != -1) {
                // The selected id is the slaveId of the row's source. Position -1 sets it to 0,
                // the same "no record" value selectEntry uses.
                this.adapter.selectedId = ((RowModel) this.adapter.visibleRows.get(position)).source.slaveId;
            } else {
                this.adapter.selectedId = 0;
            }

            if (lastSelected != -1) {
                this.adapter.removeRow(lastSelected, true);
            }

            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * The owner reference may be unset or may return null. Only when a host is present is it
     * treated as a TableView and told to update its adapter before the rows are refreshed.
     */
    @Override
    public final void onDataRefreshed(boolean refreshing) {
        if (this.owner != null) {
            TableHost host = (TableHost) this.owner.get();
            if (host != null) {
                TableView tableView = (TableView) host;
                tableView.updateAdapter(refreshing);
            }
        }

        if (this.adapter != null) {
            this.adapter.refresh();
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        if (this.adapter != null) {
            // The comparator is rebuilt after super.onRefresh, so a changed sort list takes effect
            // before the rows are refreshed.
            this.adapter.comparator = this.buildSortRows();
            this.adapter.refresh();
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final PreloadedCursors createRowSet(ColumnCell[] cells) {
        return null;
    }

    @Override
    public final ListAdapter createAdapter(Context context, ColumnCell[] cells, boolean flag) {
        // The adapter is built only once. Later calls return it and ignore the new context, cells
        // and flag until clearCursorAdapter sets it to null.
        if (this.adapter == null) {
            RecordStore folder = this.folder;
            ArrayList items = this.items;
            RowComparator comparator = this.buildSortRows();
            StackTraceLimiter limiter = this.sortState;
            this.adapter = new TableAdapter(folder, context, cells, items, limiter, comparator);
        }

        return this.adapter;
    }

    @Override
    public final ValueFormatter getFilterDecoration(int position) {
        AbstractTabItemEntity item = (AbstractTabItemEntity) this.items.get(position);
        // Attribute columns use the inherited formatter. Any other column gets an
        // EnumerationFormatter built from columnFactory and whether the item is a relation
        // reference.
        if (item.isAttribute()) {
            return super.getFilterDecoration(position);
        } else {
            return new EnumerationFormatter(this.columnFactory, item.isRelationReference());
        }
    }
}
