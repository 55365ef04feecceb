/*
 * Runs two tasks once, after the first pre-draw pass of a view. The first onPreDraw clears the
 * view reference, unregisters itself directly and posts both tasks to the main handler. It always
 * returns true, so the pending draw is never cancelled.
 */
package app.view.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

import tracing.DrawTask;

public final class OnPreDrawOnceListener implements ViewTreeObserver.OnPreDrawListener {
    public final Runnable first;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable second;
    public final AtomicReference viewRef;

    public OnPreDrawOnceListener(View view, DrawTask firstTask, DrawTask secondTask) {
        this.viewRef = new AtomicReference(view);
        this.first = firstTask;
        this.second = secondTask;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        View view = (View) this.viewRef.getAndSet(null);
        if (view == null) {
            return true;
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        Handler handler = this.handler;
        // Posting first at the back and second at the front makes second run before first, e.g. a
        // queue [A] becomes [second, A, first].
        handler.post(this.first);
        handler.postAtFrontOfQueue(this.second);
        return true;
    }
}
