/*
 * Inflates or binds layout prevod_majetku_entries and checks that its list and summary text exist,
 * failing at the first one missing.
 */
package cz.quamefen.heliosmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bindings.LayoutBinding;
import cz.quamefen.heliosmobile.R;

/**
 * View binding of layout prevod_majetku_entries.
 */
public final class PrevodMajetkuEntriesBinding implements LayoutBinding {
    public final LinearLayout root;
    public final RecyclerView recyclerView;
    public final TextView summaryView;

    public PrevodMajetkuEntriesBinding(LinearLayout root, RecyclerView recyclerView, TextView summaryView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.summaryView = summaryView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static PrevodMajetkuEntriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with the parent for its layout params but not attached; attachToParent then
        // adds it by hand, which needs a non-null parent.
        View view = inflater.inflate(R.layout.prevod_majetku_entries, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after the optional attach, so a missing view throws while the view is
        // already in the parent.
        return bind(view);
    }

    public static PrevodMajetkuEntriesBinding bind(View rootView) {
        // id tracks the last lookup. Example: with the list present but the summary missing, the
        // message names summary_text.
        int id = R.id.recycler_view;
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView != null) {
            id = R.id.summary_text;
            TextView summaryView = rootView.findViewById(id);
            if (summaryView != null) {
                // The root must be a LinearLayout, or this cast throws.
                return new PrevodMajetkuEntriesBinding((LinearLayout) rootView, recyclerView, summaryView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
