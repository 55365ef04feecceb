/*
 * Inflates or binds layout nalozeno_entries and checks that its header layout, list and title view
 * exist, failing at the first one missing.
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
 * View binding of layout nalozeno_entries.
 */
public final class NalozenoEntriesBinding implements LayoutBinding {
    public final LinearLayout root;
    public final LinearLayout headerLayout;
    public final RecyclerView recyclerView;
    public final TextView titleView;

    public NalozenoEntriesBinding(LinearLayout root, LinearLayout headerLayout, RecyclerView recyclerView, TextView titleView) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static NalozenoEntriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated with the parent but not attached, so it takes the parent's layout
        // params. With attachToParent it is then added by hand, which needs a non-null parent.
        View view = inflater.inflate(R.layout.nalozeno_entries, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after the optional attach, so a missing view throws while the view is
        // already in the parent.
        return bind(view);
    }

    public static NalozenoEntriesBinding bind(View rootView) {
        // id tracks the view looked up last, so the exception names the first missing one.
        // Example: recycler_view is named when the header exists but the list does not.
        int id = R.id.header_layout;
        LinearLayout headerLayout = rootView.findViewById(id);
        if (headerLayout != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView != null) {
                id = R.id.title_text;
                TextView titleView = rootView.findViewById(id);
                if (titleView != null) {
                    // The root must be a LinearLayout, or this cast throws.
                    return new NalozenoEntriesBinding((LinearLayout) rootView, headerLayout, recyclerView, titleView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
