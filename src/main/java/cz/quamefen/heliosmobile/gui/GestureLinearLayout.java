/*
 * A LinearLayout that, once its public gestureDetector is set, lets that detector decide which
 * touch events are taken away from its children; the constructor sets neither the detector nor
 * gestureListener, so both are assigned from outside.
 */
package cz.quamefen.heliosmobile.gui;

import androidx.core.view.GestureDetectorCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ui2.GestureListenerBase;

public class GestureLinearLayout extends LinearLayout {

    public GestureDetectorCompat gestureDetector;
    public GestureListenerBase gestureListener;

    public GestureLinearLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public GestureListenerBase getGestureListener() {
        return this.gestureListener;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return gestureDetector != null ?
                gestureDetector.onTouchEvent(event) :
                super.onInterceptTouchEvent(event);

    }
}
