package widget;

import android.view.View;

/**
 * Stand-in for a library view wrapper (not served here) that defers a drawable-state refresh:
 * pendingAction is the posted refresh, drawableStateChanged() refreshes the wrapped view.
 */
public class ViewWrapper {
    public final View view;
    public Object pendingAction;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public void drawableStateChanged() {
        view.refreshDrawableState();
    }
}
