/*
 * Forwards form layout changes to the header as a posted action that says whether the height
 * changed. Changes are skipped while a table drag is in progress.
 */
package app.form;

import android.view.View;

import app.tasks.PostedAction;
import cz.quamefen.heliosmobile.gui.GestureLinearLayout;

/**
 * Reacts to height changes of the form layout
 *
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final RecordFormFragment owner;
    public boolean pendingLayout;

    public LayoutChangeListener(RecordFormFragment owner, boolean laidOut) {
        this.owner = owner;
        // When created before the first layout, the first reported change is forced to false.
        this.pendingLayout = !laidOut;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        RecordFormFragment form = this.owner;
        GestureLinearLayout layout = form.gestureLayout;
        if (layout != null) {
            boolean heightChanged;
            GestureHandler gestureHandler = (GestureHandler) layout.getGestureListener();
            if (gestureHandler == null || !gestureHandler.scrolling) {
                // Example: old bounds from 100 to 900 give a height of 800, so a current height of
                // 700 counts as changed.
                heightChanged = oldBottom - oldTop != view.getHeight();
                if (form.headerLayout != null) {
                    heightChanged = !this.pendingLayout && heightChanged;
                    form.headerLayout.post(new PostedAction(this, heightChanged, 3));
                }

                // Cleared even when there is no header layout.
                this.pendingLayout = false;
            }
        }
    }
}
