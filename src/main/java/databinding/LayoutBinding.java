/*
 * Holds the views of one stock item row. They are set only through the constructor, which takes
 * them in a fixed order.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of layout init_item, the row of the stock item lists. The totals sit in the detail
 * row (detailContainer), the counts in the selection badge (gadgetContainer).
 */
public final class LayoutBinding implements bindings.LayoutBinding {
    public final LinearLayout root;
    public final FrameLayout detailRow;
    public final FrameLayout selectionBadge;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView labelView;
    public final TextView codeView;
    public final TextView placesView;
    public final TextView locationView;
    public final TextView countView;
    public final TextView totalView;

    /**
     * Arguments map by position: detailContainer becomes detailRow, gadgetContainer becomes
     * selectionBadge, and tv1 to tv7 become title, label, code, places, location, count and total
     * in that order. Swapping two text views puts their values in the wrong places without any
     * error.
     */
    public LayoutBinding(LinearLayout root, FrameLayout detailContainer, FrameLayout gadgetContainer, ImageView icon,
                         TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5, TextView tv6, TextView tv7) {
        this.root = root;
        this.detailRow = detailContainer;
        this.selectionBadge = gadgetContainer;
        this.iconView = icon;
        this.titleView = tv1;
        this.labelView = tv2;
        this.codeView = tv3;
        this.placesView = tv4;
        this.locationView = tv5;
        this.countView = tv6;
        this.totalView = tv7;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
