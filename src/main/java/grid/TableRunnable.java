/*
 * Runs one of four posted actions on a TableView, chosen by kind, reading the table's model,
 * listener and views when it runs rather than when it was posted. Kinds 1 and 2 need a model whose
 * current row is not -1, and kind 0 needs a listener; otherwise they do nothing.
 */
package grid;

import cz.quamefen.heliosmobile.gui.table.TableView;

/**
 * Posted work of a TableView. Kind 0 tells the listener that the table changed, 1 puts the
 * current row at the top of the list, 2 scrolls smoothly to it, 3 lays out the filter row that
 * was just shown.
 */
public final class TableRunnable implements Runnable {
    public final TableView table;
    public final int kind;

    public TableRunnable(TableView table, int kind) {
        this.table = table;
        this.kind = kind;
    }

    @Override
    public void run() {
        TableModel model = table.model;
        switch (kind) {
            case 0:
                if (table.tableViewListener != null) {
                    table.tableViewListener.onSelectionChanged();
                }
                return;
            case 1:
                if (model != null && model.getCurrentRow() != -1) {
                    // setSelection jumps to the row at once, while kind 2 animates the scroll.
                    table.listView.setSelection(model.getCurrentRow());
                }
                return;
            case 2:
                if (model != null && model.getCurrentRow() != -1) {
                    table.listView.smoothScrollToPosition(model.getCurrentRow());
                }
                return;
            // Every kind other than 0, 1 and 2 ends here.
            default:
                table.tableBinding.filterRow.requestLayout();
        }
    }
}
