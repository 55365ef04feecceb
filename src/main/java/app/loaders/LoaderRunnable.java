package app.loaders;

import app.constraints.DispatchTask;
import app.printer.TaskRunner;

import cz.quamefen.heliosmobile.gui.table.TableView;

import grid.ColumnCell;
import grid.PreloadedCursors;
import grid.TableModel;

/**
 * The loader thread of a TableView (kind 7). It sleeps on the table's lock until updateAdapter
 * finds the model not fresh, builds the row set off the main thread and hands it to the main
 * thread (DispatchTask kind 27; a failure goes to DispatchTask kind 28). TaskRunner kind 29 shows
 * the loading view meanwhile.
 */
public final class LoaderRunnable implements Runnable {
    public final int kind;
    public final Object table;

    public LoaderRunnable(int kind, Object table) {
        this.kind = kind;
        this.table = table;
    }

    @Override
    public void run() {
        TableView table = (TableView) this.table;
        while (table.loaderRunning) {
            TableModel model;
            ColumnCell[] columns;
            synchronized (table.lock) {
                model = table.model;
                columns = table.columns;
                if (model == null || columns == null || !table.modelBusy) {
                    try {
                        table.lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                table.modelBusy = false;
            }
            table.post(new TaskRunner(29, this));
            try {
                PreloadedCursors preloaded = model.createRowSet(columns);
                table.post(new DispatchTask(this, 27, preloaded));
            } catch (Exception e) {
                table.post(new DispatchTask(this, 28, e));
            }
        }
    }
}
