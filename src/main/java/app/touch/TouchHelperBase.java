/*
 * A subclass supplies the second view. attach must run once before showView, and showView then
 * flips visibility between the two views.
 */
package app.touch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Switches a record form's master panel between the form itself and a second content view (an
 * entries list) that a subclass builds with createView.
 */
public abstract class TouchHelperBase {

    public ViewGroup formView;
    public View entriesView;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * Finds the master panel of the form's view, keeps its content as the form view and adds the
     * subclass's view beside it, hidden until showView picks it.
     */
    public final void attach(View root, LayoutInflater inflater) {
        // The panel is found by a fixed resource id. Its first child must be the form's content.
        ViewGroup panel = (ViewGroup) root.findViewById(2131296578);
        // This is read before the new view is added, so child 0 is still the form.
        formView = (ViewGroup) panel.getChildAt(0);
        // The panel is passed as the container, and the view returned is added to it here.
        entriesView = createView(inflater, panel);
        // The view starts hidden, so the form stays what the user sees until showView switches.
        entriesView.setVisibility(View.GONE);
        panel.addView(entriesView);
    }

    /**
     * Shows the given view (formView or entriesView) and hides the other one. Returns true when
     * the shown view was hidden before, that is when the switch changed what the user sees.
     */
    public final boolean showView(View shown) {
        // This is read before visibility changes, so it reports whether the view was hidden.
        boolean changed = shown.getVisibility() != View.VISIBLE;
        // Both fields are null until attach runs. Then only the result is computed.
        if (formView != null) {
            formView.setVisibility(shown == formView ? View.VISIBLE : View.GONE);
        }
        if (entriesView != null) {
            entriesView.setVisibility(shown == entriesView ? View.VISIBLE : View.GONE);
        }
        return changed;
    }
}
