/*
 * Inflates or wraps realization_row, checks that all seven child views exist, and stores them
 * under field names that differ from the view ids.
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
 * View binding of layout realization_row.
 */
public final class RealizationRowBinding implements LayoutBinding {
    public final LinearLayout root;
    public final ImageView realizedIcon;
    public final TextView dmxView;
    public final TextView quantityView;
    public final TextView sectionView;
    public final TextView sectionNameView;
    public final TextView serialView;
    public final TextView referenceView;

    /**
     * Parameters are stored in order: icon to realizedIcon, details to dmxView, stock to
     * quantityView, category to sectionView, name to sectionNameView, unit to serialView, and paid
     * to referenceView.
     */
    public RealizationRowBinding(LinearLayout root, ImageView icon, TextView details, TextView stock,
                                 TextView category, TextView name, TextView unit, TextView paid) {
        this.root = root;
        this.realizedIcon = icon;
        this.dmxView = details;
        this.quantityView = stock;
        this.sectionView = category;
        this.sectionNameView = name;
        this.serialView = unit;
        this.referenceView = paid;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The view is inflated unattached and then added by hand, so parent must be non-null when
     * attachToParent is true.
     */
    public static RealizationRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.realization_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The ids are looked up in the constructor's parameter order. For example, stock_text becomes
     * quantityView and paid_text becomes referenceView. The first id that is not found throws a
     * NullPointerException naming it. The root must be a LinearLayout.
     */
    public static RealizationRowBinding bind(View rootView) {
        int[] ids = {R.id.icon_view, R.id.details_text, R.id.stock_text, R.id.category_text, R.id.name_text, R.id.unit_text, R.id.paid_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new RealizationRowBinding((LinearLayout) rootView, (ImageView) views[0], (TextView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (TextView) views[5], (TextView) views[6]);
    }
}
