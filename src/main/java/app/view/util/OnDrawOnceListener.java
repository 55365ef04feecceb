/*
 * Runs a callback once on the main thread after a view's first draw. getAndSet(null) lets only the
 * first onDraw continue and drops the view reference. Because a draw listener can't be removed
 * during onDraw, removal is handed to a LayoutDrawListenerRemover for the next layout.
 */
package app.view.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

import tracing.DrawTask;

public final class OnDrawOnceListener implements ViewTreeObserver.OnDrawListener {
    public final Runnable callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicReference viewRef;

    public OnDrawOnceListener(View view, DrawTask drawTask) {
        this.viewRef = new AtomicReference(view);
        this.callback = drawTask;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        View view = (View) this.viewRef.getAndSet(null);
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDrawListenerRemover(this, view));
        // Put ahead of everything already queued on the main looper.
        this.handler.postAtFrontOfQueue(this.callback);
    }
}
