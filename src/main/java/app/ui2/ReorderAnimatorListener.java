/*
 * Brackets the drop animation of a dragged row: the list is disabled while the animation runs, and
 * at the end the drag state is cleared and the row is shown again.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import cz.quamefen.heliosmobile.gui.DynamicListView;

public final class ReorderAnimatorListener extends AnimatorListenerAdapter {
    public final DynamicListView listView;
    public final View view;

    public ReorderAnimatorListener(DynamicListView dynamicListView, View view) {
        this.listView = dynamicListView;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        DynamicListView dynamicListView = this.listView;
        // -1 marks "no item" for the above, moving and below ids.
        dynamicListView.aboveItemId = -1L;
        dynamicListView.mobileItemId = -1L;
        dynamicListView.belowItemId = -1L;
        // 0 is View.VISIBLE; after the hover drawable is dropped, invalidate redraws the list
        // without the floating image.
        this.view.setVisibility(0);
        dynamicListView.hoverDrawable = null;
        dynamicListView.setEnabled(true);
        dynamicListView.invalidate();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        this.listView.setEnabled(false);
    }
}
