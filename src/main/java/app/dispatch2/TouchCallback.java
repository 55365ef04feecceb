/*
 * Narrows ItemTouchHelper to right swipes: the movement flags allow only that, onMove refuses
 * every move, the full onChildDraw is final and forwards to a shorter abstract one, and edge
 * auto-scroll is clamped by maxScrollSpeed.
 */
package app.dispatch2;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-only ItemTouchHelper callback: rows are swiped to the right and never dragged. Subclasses
 * draw the swiped row and handle a finished swipe.
 */
public abstract class TouchCallback extends ItemTouchHelper.Callback {

    /** Largest auto-scroll step in pixels; -1 leaves the library's default. */
    public int maxScrollSpeed = -1;

    /**
     * Called for each frame of a swipe, with dX the horizontal offset; subclasses draw here
     * because the seven-argument version is final.
     */
    public abstract void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags 0 and swipe flag RIGHT: neither a left swipe nor a long-press drag ever
        // starts.
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // With no drag flags no move is attempted, and returning false refuses any move anyway.
        return false;
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // actionState is dropped; only swipes are enabled, so the subclass needs no check for it.
        onChildDraw(c, recyclerView, viewHolder, dX, dY, isCurrentlyActive);
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        int step = super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        // Clamps the library's step to [-maxScrollSpeed, maxScrollSpeed]: with a limit of 20, a
        // step of -35 becomes -20; a limit of 0 stops auto-scroll, and any negative limit passes
        // the step through unchanged.
        return maxScrollSpeed < 0 ? step : Math.max(-maxScrollSpeed, Math.min(maxScrollSpeed, step));
    }
}
