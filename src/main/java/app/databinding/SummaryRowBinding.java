/*
 * Inflates or wraps summary_row, checks that all six child views exist, and keeps them under field
 * names that differ from the view ids.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bindings.LayoutBinding;
import cz.quamefen.heliosmobile.R;

/**
 * View binding of layout summary_row.
 */
public final class SummaryRowBinding implements LayoutBinding {
    public final LinearLayout root;
    public final ImageView statusIcon;
    public final TextView sectionView;
    public final TextView sectionNameView;
    public final TextView referenceView;
    public final TextView differenceView;
    public final TextView valuesView;

    /**
     * Parameters are stored in order: icon to statusIcon, barcode to sectionView, total to
     * sectionNameView, price to referenceView, paid to differenceView, and name to valuesView.
     */
    public SummaryRowBinding(LinearLayout root, ImageView icon, TextView barcode, TextView total,
                             TextView price, TextView paid, TextView name) {
        this.root = root;
        this.statusIcon = icon;
        this.sectionView = barcode;
        this.sectionNameView = total;
        this.referenceView = price;
        this.differenceView = paid;
        this.valuesView = name;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The view is inflated unattached and then added by hand, so parent must be non-null when
     * attachToParent is true.
     */
    public static SummaryRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.summary_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Ids follow the constructor's parameter order: stock_text becomes sectionView, category_text
     * sectionNameView, price_text referenceView, name_text differenceView, and paid_text
     * valuesView. The first id not found throws a NullPointerException naming it.
     */
    public static SummaryRowBinding bind(View rootView) {
        int[] ids = {R.id.icon_view, R.id.stock_text, R.id.category_text, R.id.price_text, R.id.name_text, R.id.paid_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new SummaryRowBinding((LinearLayout) rootView, (ImageView) views[0], (TextView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (TextView) views[5]);
    }
}
