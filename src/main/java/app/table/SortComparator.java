/*
 * Combines three comparison behaviours, chosen by mode, with order holding the matching data. Mode
 * 0 chains a list of row comparators. Mode 1 orders rows by their position field in a
 * SortDirection. The no-argument constructor (mode 2) wraps natural ordering so that nulls sort
 * last.
 */
package app.table;

import com.google.common.collect.Ordering;

import grid.SortDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public final class SortComparator implements Comparator {

    public final int mode;
    public final Object order;

    public SortComparator(int i, Serializable serializable) {
        this.mode = i;
        this.order = serializable;
    }

    public SortComparator() {
        this.mode = 2;
        this.order = Ordering.natural();
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = 0;
        switch (this.mode) {
            case 0:
                RowModel rowModel = (RowModel) obj;
                RowModel rowModel2 = (RowModel) obj2;
                Iterator it = ((ArrayList) this.order).iterator();
                // The first non-zero result wins. An empty list returns 0.
                while (it.hasNext()) {
                    i = ((Comparator) it.next()).compare(rowModel, rowModel2);
                    if (i != 0) {
                        break;
                    }
                }
                return i;
            case 1:
                RowModel rowModel3 = (RowModel) obj;
                RowModel rowModel4 = (RowModel) obj2;
                SortDirection sortDirection = SortDirection.ASCENDING;
                SortDirection sortDirection2 = (SortDirection) this.order;
                // Ascending positions 3 and 5 give -1. When descending, the test is 5 < 3, which
                // is false, so the unequal positions give 1 and row 5 comes first.
                if (sortDirection2 != sortDirection ? rowModel4.position < rowModel3.position : rowModel3.position < rowModel4.position) {
                    return -1;
                }
                return rowModel3.position == rowModel4.position ? 0 : 1;
            default:
                Comparator comparator = (Comparator) this.order;
                if (obj == obj2) {
                    return 0;
                }
                // null values sort after non-null ones
                if (obj != null) {
                    if (obj2 == null) {
                        return -1;
                    }
                    return comparator.compare(obj, obj2);
                }
                return 1;
        }
    }
}
