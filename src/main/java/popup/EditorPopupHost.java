/*
 * Builds a vertical list inside a focusable popup sized to its content: addOption appends one row
 * per mode, with icon and label, whose click goes to ActionClickListener kind 4 with this host and
 * the mode, and show opens the popup below the anchor. Touches go through ViewTouchListener kind 3
 * with this host, and rows appear in the order they were added.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.filter2.FilterMode;
import app.stock.ActionClickListener;
import app.table.FileSelection;

import app.printer.TargetHolder;

/**
 * The menu of filter modes that a filter editor opens from its mode icon. Choosing an entry sets
 * that mode on the editor (ActionClickListener kind 4).
 */
public final class EditorPopupHost {
    public final TargetHolder callback;
    public final PopupWindow window;
    public final LinearLayout list;

    public EditorPopupHost(Context context, Object editor) {
        callback = new TargetHolder(editor);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The last argument makes the popup focusable, so it takes input while open.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setTouchInterceptor(new app.ui2.ViewTouchListener(3, this));
    }

    public void addOption(FileSelection option) {
        TextView row = new TextView(list.getContext());
        row.setText(option.label);
        row.setCompoundDrawablesWithIntrinsicBounds(option.iconRes, 0, 0, 0);
        // 8 dp in pixels, truncated: density 1.5 gives 12, and density 2.75 gives 22.
        int padding = (int) (8 * list.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        // option.mode is cast to FilterMode, so an option with another mode type fails here.
        row.setOnClickListener(new ActionClickListener(this, 4, (FilterMode) option.mode));
        list.addView(row);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
