/*
 * Watches scrolling of the reorderable list so that a drag keeps working while rows scroll. During
 * a drag, when the first visible row or the end of the visible range moves, it refreshes the
 * dragged item's neighbours and asks the list to swap if needed. When scrolling goes idle, it
 * either continues auto-scrolling or finishes a pending release.
 */
package app.ui2;

import android.widget.AbsListView;

import cz.quamefen.heliosmobile.gui.DynamicListView;

public final class ScrollTracker implements AbsListView.OnScrollListener {
    public final DynamicListView listView;
    public int firstVisibleItem;
    public int visibleItemCount;
    /**
     * -1 until the first onScroll call, which takes the current values as previous, so nothing
     * fires on that call.
     */
    public int previousFirstVisibleItem;
    public int previousVisibleItemCount;

    public ScrollTracker(DynamicListView dynamicListView) {
        this.listView = dynamicListView;
        this.previousFirstVisibleItem = -1;
        this.previousVisibleItemCount = -1;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        int previousFirst = this.previousFirstVisibleItem;
        if (previousFirst == -1) {
            previousFirst = firstVisibleItem;
        }
        this.previousFirstVisibleItem = previousFirst;
        int previousCount = this.previousVisibleItemCount;
        if (previousCount == -1) {
            previousCount = visibleItemCount;
        }
        this.previousVisibleItemCount = previousCount;
        DynamicListView dynamicListView = this.listView;
        if (firstVisibleItem != previousFirst && dynamicListView.isDragging && dynamicListView.mobileItemId != -1) {
            dynamicListView.updateNeighbourIds(dynamicListView.mobileItemId);
            dynamicListView.swapIfNeeded();
        }
        // Checks the end of the visible range. For example, first 3 with 5 rows ends at 8, and a
        // move to first 4 with 5 rows ends at 9, so both this check and the previous one fire in
        // one call.
        if (this.firstVisibleItem + this.visibleItemCount != this.previousFirstVisibleItem + this.previousVisibleItemCount && dynamicListView.isDragging && dynamicListView.mobileItemId != -1) {
            dynamicListView.updateNeighbourIds(dynamicListView.mobileItemId);
            dynamicListView.swapIfNeeded();
        }
        this.previousFirstVisibleItem = this.firstVisibleItem;
        this.previousVisibleItemCount = this.visibleItemCount;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        DynamicListView dynamicListView = this.listView;
        // The raw scroll state is stored in activeAnimations.
        dynamicListView.activeAnimations = scrollState;
        // 0 is SCROLL_STATE_IDLE; with rows on screen, a drag that is auto-scrolling scrolls
        // again, and otherwise a pending release is completed.
        if (this.visibleItemCount > 0 && scrollState == 0) {
            if (dynamicListView.isDragging && dynamicListView.autoScrolling) {
                dynamicListView.autoScroll();
            } else if (dynamicListView.pendingRelease) {
                dynamicListView.releaseDrag();
            }
        }
    }
}
