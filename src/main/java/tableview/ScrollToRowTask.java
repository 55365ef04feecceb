/*
 * Captures the table, row position and pixel offset so the scroll can run later as a Runnable. run
 * does nothing but one setSelectionFromTop call on the table's list.
 */
package tableview;

import cz.quamefen.heliosmobile.gui.table.TableView;

/**
 * Posted after a row of a TableView was selected: scrolls the rows so that the row at position
 * sits offset pixels below the top of the list (kind 0, the only one used).
 */
public final class ScrollToRowTask implements Runnable {
    public final TableView table;
    public final int position;
    public final int offset;
    public final int kind;

    public ScrollToRowTask(TableView table, int position, int offset, int kind) {
        this.table = table;
        this.position = position;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Places the row at position offset pixels below the top edge of the list; it has to run
        // on the UI thread.
        table.listView.setSelectionFromTop(position, offset);
    }
}
