/*
 * Looks up the summary row inside a table_summary root and fails at once when the row is absent.
 */
package bindings;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import cz.quamefen.heliosmobile.R;

/**
 * View binding of layout table_summary: the summary row of a TableView.
 */
public final class SummaryBinding implements LayoutBinding {
    public final TableLayout root;
    public final TableRow container;

    private SummaryBinding(TableLayout root, TableRow container) {
        this.root = root;
        this.container = container;
    }

    @Override
    public TableLayout getRoot() {
        return root;
    }

    public static SummaryBinding bind(View rootView) {
        TableRow container = rootView.findViewById(R.id.summary_container);
        if (container == null) {
            // The exception names the missing view by its resource name rather than by its number.
            String missingId = rootView.getResources().getResourceName(R.id.summary_container);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView must be a TableLayout, or this cast throws ClassCastException.
        return new SummaryBinding((TableLayout) rootView, container);
    }
}
