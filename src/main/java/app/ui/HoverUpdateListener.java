/*
 * Attached to the drop animation, it only invalidates the list on each frame, so the list is
 * redrawn as the animation runs; it moves nothing and holds no animation state itself.
 */
package app.ui;

import android.animation.ValueAnimator;

import cz.quamefen.heliosmobile.gui.DynamicListView;

/**
 * Redraws the list on each frame while the dropped hover cell slides to its place.
 */
public final class HoverUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DynamicListView listView;

    public HoverUpdateListener(DynamicListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listView.invalidate();
    }
}
