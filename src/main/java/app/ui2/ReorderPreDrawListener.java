/*
 * After a row swap, slides the moved row from its old screen position to its new one. On the next
 * pre-draw it shifts the row back to where it was, then animates that offset to zero.
 */
package app.ui2;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import cz.quamefen.heliosmobile.gui.DynamicListView;

public final class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final DynamicListView listView;
    public final ViewTreeObserver observer;
    public final long itemId;
    public final int scrollDelta;
    public final int previousTop;

    public ReorderPreDrawListener(DynamicListView dynamicListView, ViewTreeObserver viewTreeObserver, long itemId, int scrollDelta, int previousTop) {
        this.listView = dynamicListView;
        this.observer = viewTreeObserver;
        this.itemId = itemId;
        this.scrollDelta = scrollDelta;
        this.previousTop = previousTop;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        ViewTreeObserver viewTreeObserver = this.observer;
        // Removed first, so the animation starts only once, on the first frame after the swap's
        // layout.
        viewTreeObserver.removeOnPreDrawListener(this);
        DynamicListView dynamicListView = this.listView;
        View findViewForItemId = dynamicListView.findViewForItemId(this.itemId);
        dynamicListView.scrollOffset += this.scrollDelta;
        // Example: a previous top of 200 and a new top of 120 give a translation of 80, so the row
        // is drawn at 200 and then glides up over 150 ms.
        findViewForItemId.setTranslationY(this.previousTop - findViewForItemId.getTop());
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(findViewForItemId, View.TRANSLATION_Y, 0.0f);
        ofFloat.setDuration(150L);
        ofFloat.start();
        // Returning true lets this frame draw, already showing the row at its old offset.
        return true;
    }
}
