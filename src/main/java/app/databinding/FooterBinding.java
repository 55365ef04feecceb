/*
 * Inflates or wraps the footer layout and finds its footer_button. bind is the single place that
 * checks the view exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import bindings.LayoutBinding;
import cz.quamefen.heliosmobile.R;

/**
 * View binding of layout footer.
 */
public final class FooterBinding implements LayoutBinding {
    public final LinearLayout root;
    public final Button button;

    private FooterBinding(LinearLayout root, Button button) {
        this.root = root;
        this.button = button;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The view is always inflated unattached and added by hand, so parent must be non-null when
     * attachToParent is true.
     */
    public static FooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.footer, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * A missing footer_button throws a NullPointerException naming the resource. The root view
     * must be a LinearLayout, or the cast throws a ClassCastException.
     */
    public static FooterBinding bind(View rootView) {
        Button button = rootView.findViewById(R.id.footer_button);
        if (button == null) {
            String missingId = rootView.getResources().getResourceName(R.id.footer_button);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FooterBinding((LinearLayout) rootView, button);
    }
}
