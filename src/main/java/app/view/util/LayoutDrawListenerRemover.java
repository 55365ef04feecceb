/*
 * On the view's next global layout, unregisters an OnDrawOnceListener from the view's tree
 * observer. OnDrawOnceListener registers this after its first draw, because a draw listener can't
 * be removed from inside onDraw.
 */
package app.view.util;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutDrawListenerRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OnDrawOnceListener drawListener;
    public final View view;

    public LayoutDrawListenerRemover(OnDrawOnceListener drawListener, View view) {
        this.drawListener = drawListener;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The observer is fetched when the callback runs, so removal targets the view's current
        // observer.
        ViewTreeObserver viewTreeObserver = this.view.getViewTreeObserver();
        OnDrawOnceListener onDrawOnceListener = this.drawListener;
        viewTreeObserver.removeOnDrawListener(onDrawOnceListener);
    }
}
