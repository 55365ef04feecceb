/*
 * Extends ListView so that a row can be dragged to a new place: a floating hover drawable follows
 * the pointer and is painted over the children. When it passes a neighbour's top, the two
 * GadgetState entries swap both their slots in the CheckboxListAdapter list and their position
 * values. Fields are public because the long-click listener, the scroll listener and the animation
 * listeners created here get this view and share that state. Pointer up or cancel ends the drag,
 * and a release animates the drawable back onto the row, deferred while swap animations run.
 */
package cz.quamefen.heliosmobile.gui;

import app.ui.HoverUpdateListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.ui2.DragStartListener;
import app.ui2.ReorderAnimatorListener;
import app.ui2.ReorderPreDrawListener;
import app.ui2.RectEvaluator;
import app.ui2.ScrollTracker;

import app.stock.CheckboxListAdapter;

import app.dialog.GadgetState;

public class DynamicListView extends ListView {
    public static final RectEvaluator RECT_EVALUATOR = new RectEvaluator();
    public int lastTouchY = -1;
    /**
     * Reference Y for deltaY: set on ACTION_DOWN and moved to lastTouchY after each swap, so the
     * offset restarts from the new slot.
     */
    public int downY = -1;
    public int scrollOffset = 0;
    public boolean isDragging = false;
    public boolean autoScrolling = false;
    public int scrollSpeed = 0;
    public BitmapDrawable hoverDrawable;
    /** Bounds of the hover cell that is being dragged */
    public Rect hoverBounds;
    /**
     * aboveItemId and belowItemId hold -1 when there is no neighbour on that side.
     */
    public long aboveItemId = -1;
    /** The id of the mobile dynamic cell */
    public long mobileItemId = -1;
    public long belowItemId = -1;
    /**
     * -1 means no tracked pointer, and onTouchEvent then ignores move events.
     */
    public int activePointerId = -1;
    public boolean pendingRelease = false;
    /**
     * While this counter is nonzero, releaseDrag parks the release in pendingRelease.
     */
    public int activeAnimations = 0;
    /**
     * The hover top is originBounds.top plus deltaY plus scrollOffset, and its left always stays
     * at originBounds.left.
     */
    public Rect originBounds;

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnItemLongClickListener(new DragStartListener(this));
        setOnScrollListener(new ScrollTracker(this));

        // Pixels per auto-scroll step, 15 divided by density; at density 2.0 this gives 7.5,
        // truncated to 7.
        scrollSpeed = (int)(15 / context.getResources().getDisplayMetrics().density);
    }

    /**
     * This method determines whether the hover cell has been shifted far enough
     * to invoke a cell swap. If so, then the respective cell swap candidate is
     * determined and the data set is changed. Upon posting a notification of the
     * data set change, a layout is invoked to place the cells in the right place.
     * Using a ViewTreeObserver and a corresponding OnPreDrawListener, we can
     * offset the cell being swapped to where it previously was and then animate it to
     * its new position.
     */
    public final void swapIfNeeded() {
        final int deltaY = lastTouchY - downY;
        // Example: origin top 200, scrollOffset 0, downY 300 and lastTouchY 360 give a hover top
        // of 260, so a row below whose top is 250 triggers isBelow.
        int hoverViewTop = originBounds.top + scrollOffset + deltaY;

        final View belowView = findViewForItemId(belowItemId);
        final View mobileView = findViewForItemId(mobileItemId);
        final View aboveView = findViewForItemId(aboveItemId);
        final boolean isBelow = (belowView != null) && (hoverViewTop > belowView.getTop());
        final boolean isAbove = (aboveView != null) && (hoverViewTop < aboveView.getTop());

        if (isBelow || isAbove) {

            final long switchItemId = isBelow ? belowItemId : aboveItemId;
            View switchView = isBelow ? belowView : aboveView;
            final int originalItem = getPositionForView(mobileView);

            if (switchView == null) {
                updateNeighbourIds(mobileItemId);
                return;
            }

            CheckboxListAdapter adapter = (CheckboxListAdapter)getAdapter();
            final int switchItem = getPositionForView(switchView);
            ArrayList<GadgetState> items = adapter.items;
            GadgetState mobileItem = items.get(originalItem);
            final GadgetState switchTodoItem = items.get(switchItem);
            // exchange the stored order of both items
            int switchOrder = switchTodoItem.position;
            switchTodoItem.position = mobileItem.position;
            mobileItem.position = switchOrder;

            // Swapping the list slots together with the position values keeps the list order and
            // each item's stored order in step.
            items.set(originalItem, switchTodoItem);
            items.set(switchItem, mobileItem);
            ((BaseAdapter) DynamicListView.this.getAdapter()).notifyDataSetChanged();

            downY = lastTouchY;

            // The old top is captured before relayout so the pre-draw listener can animate the
            // switched row from where it was.
            final int switchViewStartTop = switchView.getTop();
            mobileView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.INVISIBLE);

            // The neighbours are recomputed from the mobile item's new place so that the next
            // check compares against the right rows.
            updateNeighbourIds(mobileItemId);

            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer, switchItemId, deltaY, switchViewStartTop));
        }
    }

    /**
     * Sets the ids of the adapter rows just before and after the item's visible view, using -1 at
     * the list ends; for example, with 5 rows, position 0 gets above -1, and position 4 gets below
     * -1.
     */
    public final void updateNeighbourIds(final long itemID) {
        final View mobileView = findViewForItemId(itemID);
        final int position = mobileView == null ? -1 : getPositionForView(mobileView);
        final Adapter adapter = getAdapter();
        aboveItemId = position == 0 ? -1 : adapter.getItemId(position - 1);
        belowItemId = adapter.getCount() - 1 == position ? -1 : adapter.getItemId(position + 1);
    }

    /**
     * Scrolls by scrollSpeed, with zero duration, when the hover touches the top edge while the
     * content is scrolled, or the bottom edge while more content lies below; autoScrolling records
     * whether a step was taken.
     */
    public final void autoScroll() {
        Rect hoverViewBounds = hoverBounds;

        final int scrollOffset = computeVerticalScrollOffset();
        final int height = getHeight();
        final int scrollExtent = computeVerticalScrollExtent();
        final int scrollRange = computeVerticalScrollRange();

        final int hoverViewTop = hoverViewBounds.top;
        final int hoverViewHeight = hoverViewBounds.height();

        if (hoverViewTop <= 0 && scrollOffset > 0) {
            smoothScrollBy(-scrollSpeed, 0);
            autoScrolling = true;
        } else if (hoverViewTop + hoverViewHeight >= height && (scrollOffset + scrollExtent) < scrollRange) {
            smoothScrollBy(scrollSpeed, 0);
            autoScrolling = true;
        } else {
            autoScrolling = false;
        }
    }

    /**
     * Drops a drag without animation by clearing the ids, showing the mobile row again and
     * removing the hover drawable; the pointer and auto-scroll flags are reset even when no drag
     * was active.
     */
    public final void cancelDrag() {
        final View mobileView = findViewForItemId(mobileItemId);
        if (isDragging) {
            aboveItemId = -1;
            mobileItemId = -1;
            belowItemId =-1;
            mobileView.setVisibility(View.VISIBLE);
            hoverDrawable = null;
            DynamicListView.this.invalidate();
        }
        isDragging = false;
        autoScrolling = false;
        activePointerId = -1;
    }

    /**
     * Ends a drag by animating the hover drawable's bounds to the mobile row's current top while
     * keeping the original left; the listeners redraw each frame and finish with the mobile view.
     */
    public final void releaseDrag() {
        final View mobileView = findViewForItemId(mobileItemId);

        if (isDragging || pendingRelease) {
            isDragging = false;
            pendingRelease = false;
            autoScrolling = false;
            activePointerId = -1;
            // Because pendingRelease also satisfies the outer condition, a later call after the
            // animations finish can complete this release.
            if (activeAnimations != 0) {
                pendingRelease = true;
                return;
            }
            hoverBounds.offsetTo(originBounds.left, mobileView.getTop());
            ObjectAnimator hoverViewAnimator = ObjectAnimator.ofObject(hoverDrawable, "bounds", RECT_EVALUATOR, hoverBounds);
            hoverViewAnimator.addUpdateListener(new HoverUpdateListener(this));
            hoverViewAnimator.addListener(new ReorderAnimatorListener(this, mobileView));
            hoverViewAnimator.start();
        } else {
            cancelDrag();
        }
    }

    /**
     * Scans only the visible children, mapping child index i to adapter position first + i; items
     * scrolled out of view give null, which swapIfNeeded treats as no neighbour.
     */
    public final View findViewForItemId(final long itemId) {
        final int first = getFirstVisiblePosition();
        final Adapter adapter = getAdapter();

        for (int i = 0; i < getChildCount(); ++i) {
            int position = first + i;
            long id = adapter.getItemId(position);
            if (id == itemId) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The hover drawable is drawn after the children so the dragged row appears on top.
        super.dispatchDraw(canvas);
        if (hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
    }

    /**
     * Tracks the pointer life cycle before normal dispatch, so release and cancel run even when a
     * child or ListView consumes the event.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = (int)event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                releaseDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            // Only lifting the pointer that drives the drag releases it; the lifted pointer's
            // index comes from the action's index bits, for example 1 for a second finger.
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    releaseDrag();
                }
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * While dragging, a move repositions the hover bounds, checks for a swap and takes an
     * auto-scroll step, then returns false without calling ListView's handler, so the list does
     * not scroll or select from the same motion.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && activePointerId != -1) {
            int pointerIndex = event.findPointerIndex(activePointerId);
            lastTouchY = (int)event.getY(pointerIndex);
            int deltaY = lastTouchY - downY;

            if (isDragging) {
                hoverBounds.offsetTo(originBounds.left, originBounds.top + deltaY + scrollOffset);
                hoverDrawable.setBounds(hoverBounds);
                invalidate();
                swapIfNeeded();
                // autoScrolling is reset first so that autoScroll alone decides its value for this
                // move.
                autoScrolling = false;
                autoScroll();
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
