package cz.quamefen.heliosmobile.gui;

import items.ItemFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ui2.GestureListenerBase;

public class GestureLinearLayout extends LinearLayout {

    public ItemFactory gestureDetector;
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
                ((GestureDetector) gestureDetector.detector).onTouchEvent(event) :
                super.onInterceptTouchEvent(event);

    }
}
