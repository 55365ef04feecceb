/*
 * Compares two table rows by their value in one column. Each RowModel is asked for that column's
 * value through ensureValue, and the pair goes to the supplied value comparator. The result is one
 * link in the chain of per-column comparators that FolderTableAdapter builds for multi-column
 * sorting.
 */
package app.table;

import com.google.common.collect.Ordering;

import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;

import java.util.Comparator;

public final class ColumnComparator implements Comparator {

    public final int columnIndex;
    public final ColumnMetadata column;
    public final Comparator valueComparator;

    public ColumnComparator(int i, ColumnMetadata columnMetadata, Ordering collatorComparator) {
        this.columnIndex = i;
        this.column = columnMetadata;
        this.valueComparator = collatorComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        RowModel rowModel = (RowModel) obj;
        RowModel rowModel2 = (RowModel) obj2;
        int i = this.columnIndex;
        ColumnMetadata columnMetadata = this.column;
        // The same index and metadata are used for both rows, so the two values always come from
        // the same column.
        Object extractValue = rowModel.ensureValue(i, columnMetadata);
        Object extractValue2 = rowModel2.ensureValue(i, columnMetadata);
        return this.valueComparator.compare(extractValue, extractValue2);
    }
}
