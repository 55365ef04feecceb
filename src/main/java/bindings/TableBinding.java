/*
 * Finds the header row, filter row and progress bar of a table_content root, checking them one
 * after another and stopping at the first one that is missing.
 */
package bindings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import cz.quamefen.heliosmobile.R;

/**
 * View binding of layout table_content: the header table of a TableView.
 */
public final class TableBinding implements LayoutBinding {
    public final TableLayout table;
    public final TableRow headerRow;
    public final TableRow filterRow;
    public final ProgressBar progress;

    private TableBinding(TableLayout table, TableRow headerRow, TableRow filterRow, ProgressBar progress) {
        this.table = table;
        this.headerRow = headerRow;
        this.filterRow = filterRow;
        this.progress = progress;
    }

    @Override
    public TableLayout getRoot() {
        return table;
    }

    public static TableBinding bind(View rootView) {
        // id always holds the id looked up last, so after a failed check it names the first
        // missing view. Example: if the header row is found and the filter row is not, id is left
        // at table_filter_row and the message names that view.
        int id = R.id.table_header_row;
        TableRow headerRow = rootView.findViewById(id);
        if (headerRow != null) {
            id = R.id.table_filter_row;
            TableRow filterRow = rootView.findViewById(id);
            if (filterRow != null) {
                id = R.id.table_progress;
                ProgressBar progress = rootView.findViewById(id);
                if (progress != null) {
                    // rootView must be a TableLayout, or this cast throws.
                    return new TableBinding((TableLayout) rootView, headerRow, filterRow, progress);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
