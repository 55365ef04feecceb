/*
 * Turns vertical drags and double taps over the form's table into changes of the split between the
 * table and the master panel. onDown records where the gesture starts, relative to the table's
 * top. onScroll starts a drag only when the first touch lies on the table content and the finger
 * has moved more than the touch slop. It then passes the drag to animateSplit as a fraction of the
 * gesture layout height. LayoutChangeListener also reads the scrolling flag to skip its work while
 * a drag runs.
 */
package app.form;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.ui2.GestureListenerBase;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.gui.table.TableView;

/**
 * Handles gestures on the main form
 *
 */
public final class GestureHandler extends GestureListenerBase {
    public boolean scrolling;
    public float startY;
    public final RecordFormFragment owner;
    /**
     * Four millimetres in pixels; vertical movement up to this distance does not start a drag.
     */
    public final float touchSlop;

    public GestureHandler(RecordFormFragment owner) {
        this.owner = owner;
        this.touchSlop = HeliosMobile.mmToPixels(4.0F);
    }

    /**
     * Checks if the touch event hits one of the visible parts of the table view
     *
     * @param event Event to be checked
     *
     * @return <kbd>true</kbd> if touch event is on table view
     */
    public final boolean isTouchOnContent(MotionEvent event) {
        boolean isTouch = false;
        final TableView tableView = this.owner.tableView;
        // With no table or no event, the touch never counts as on content.
        if (tableView != null && event != null) {
            // map touch coordinates into tableview space
            float x = event.getX() - this.owner.tableView.getX();
            float y = event.getY() - this.owner.tableView.getY();
            final View bnd = tableView.tableBinding.table;
            boolean xy;
            // 0 is View.VISIBLE; a hidden child cannot be hit, so the list view is tried next.
            if (bnd.getVisibility() != 0) {
                xy = false;
            } else {
                Rect hitRect = new Rect();
                bnd.getHitRect(hitRect);
                xy = hitRect.contains((int) x, (int) y);
            }

            if (!xy) {
                final View bnd2 = tableView.listView;
                boolean xy2;
                if (bnd2.getVisibility() != 0) {
                    xy2 = false;
                } else {
                    Rect hitRect2 = new Rect();
                    bnd2.getHitRect(hitRect2);
                    xy2 = hitRect2.contains((int) x, (int) y);
                }

                if (!xy2) {
                    return isTouch;
                }
            }

            isTouch = true;
        }

        return isTouch;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        this.scrolling = false;
        float y;
        if (this.owner.tableView != null) {
            y = event.getY() - this.owner.tableView.getY();
        } else {
            y = 0;
        }

        this.startY = y;
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        this.scrolling = false;
        if (this.isTouchOnContent(event)) {
            RecordFormFragment form = this.owner;
            // The saved height is cleared and the event logged as default before the table height
            // is updated.
            form.saveTableHeight(null);
            form.logTableHeightEvent("default");
            form.updateTableHeight(true);
        }

        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float dx, float dy) {
        boolean isScrolling = this.scrolling;
        if (!isScrolling) {
            if (this.isTouchOnContent(event1) && Math.abs(event2.getY() - event1.getY()) > this.touchSlop) {
                this.scrolling = true;
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }

        if (isScrolling) {
            // Example: startY 200, event2 at y 500 and a layout 1200 pixels high give 300 / 1200 =
            // 0.25.
            float offset = event2.getY() - this.startY;
            RecordFormFragment form = this.owner;
            form.animateSplit(offset / (float) form.gestureLayout.getHeight(), true, false, null);
        }

        return isScrolling;
    }
}
