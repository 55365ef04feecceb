package recycler;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for RecyclerView ItemTouchHelper's private drag state: the dragged holder, where it
 * started, how far it moved, and the scroll that follows it out of bounds.
 */
public abstract class ItemScroller {
    /** Scales an out-of-bounds overshoot by item size and by how long the scroll has lasted. */
    public interface Callback {
        int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int outOfBounds, long msSinceStart);
    }

    public RecyclerView.ViewHolder selected;
    public long dragScrollStartTime = Long.MIN_VALUE;
    public ScrollRecyclerView recyclerView;
    public Rect tmpRect;
    public float selectedStartX, selectedStartY, dX, dY;
    public Callback callback;
    public Runnable scrollRunnable;

    /** Moves the dragged item over the item it now covers, if any. */
    public abstract void moveIfNecessary(RecyclerView.ViewHolder holder);
}
