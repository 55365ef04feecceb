/*
 * Holds an array of CellView items given by the caller.
 */
package app.table;

import grid.CellView;

public class PagerItems {
    public final CellView[] items;

    public PagerItems(CellView[] items) {
        this.items = items;
    }
}
