/*
 * Builds the views of one table column from a TableModel: the header button with its tap and
 * long-tap listeners, an optional filter editor wired to the table state, and the footer text. Row
 * cells come later from createView. Each value shown or filtered goes through formatValue and
 * getFilterClause, which let the filter editor override the column's formatter and supply its SQL
 * condition.
 */
package grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cell.ValueFormatter;
import app.table.SqlBuildContext;
import app.filter2.FilterEditor;
import app.filter2.TableStateHolder;

import java.util.ArrayList;

/**
 * One column of a TableView: its header button, filter editor, footer text and formatter, and the
 * position of its value (rowIndex) in the row query's result columns.
 */
public final class ColumnCell {
    public final Context context;
    public final int index;
    public final int rowIndex;
    public final int viewType;
    public final Button button;
    public final FilterEditor filterEditor;
    public final TextView summaryText;
    public final ValueFormatter formatter;
    public final RequestBuilder sortIcons;
    /**
     * Not set here, so it stays 0 until a caller sets it.
     */
    public int width;

    public ColumnCell(Context context, Fragment dialogTarget, TableModel model, int index, int rowIndex,
                      View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                      TableStateHolder table, RequestBuilder sortIcons) {
        this.context = context;
        this.index = index;
        this.rowIndex = rowIndex;
        this.sortIcons = sortIcons;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so it has no layout params until prepareView gives it
        // table-row ones.
        button = (Button) inflater.inflate(2131493057, null, false);
        prepareView(button);
        button.setText(model.getLabel(index));
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        // May be null for a column without a filter; every use of filterEditor below checks for
        // null.
        filterEditor = model.createFragment(index, context, dialogTarget);
        if (filterEditor != null) {
            prepareView(filterEditor);
            // The table state holder is told when the filter changes.
            filterEditor.setFilterListener(table);
        }
        summaryText = (TextView) inflater.inflate(2131493059, null, false);
        prepareView(summaryText);
        formatter = model.getFilterDecoration(index);
        viewType = model.getItemViewType(index);
    }

    /** Gives a view of the header, filter or footer row (or a row cell) its table-row layout. */
    public static void prepareView(View view) {
        view.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The filter's own formatter (e.g. distance from its extra columns) wins over the column's. */
    public String formatValue(Object value, ArrayList extras) {
        // Example: a filter with an override formats the value even though the column has its own
        // formatter. Without a filter or an override, the column's formatter is used.
        ValueFormatter override = filterEditor != null ? filterEditor.getColumnTransformerOverride() : null;
        ValueFormatter f = override != null ? override : formatter;
        if (f != null) {
            return f.format(value, extras, context);
        }
        // With no formatter, a null value stays null instead of becoming the text "null".
        return value == null ? null : value.toString();
    }

    /** The filter's condition on the given SQL expression, "" without one. */
    public String getFilterClause(String column, SqlBuildContext context) {
        String clause = filterEditor != null ? filterEditor.buildWhereClause(column, context) : null;
        // Never null, so callers can join clauses without a check.
        return clause == null ? "" : clause;
    }

    /** A row cell of the given width; viewType 3 (numbers, dates) is right-aligned. */
    public CellView createView(int width) {
        CellView view = new CellView(context);
        prepareView(view);
        // The width is fixed here because prepareView's WRAP_CONTENT would otherwise size the cell
        // to its text. Long text is cut with an ellipsis on a single line.
        view.setWidth(width);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity((viewType == 3 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        return view;
    }
}
