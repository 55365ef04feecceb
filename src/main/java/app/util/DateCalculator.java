/*
 * A single helper for running a step on the main thread by posting it again: the caller passes a
 * Runnable that repeats its own call, and returns when false comes back.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/** Main-thread checks of the card payment steps. */
public final class DateCalculator {
    private DateCalculator() {
    }

    /**
     * True on the main thread; elsewhere the action is posted to the main thread and false is
     * returned, so the caller stops and the action repeats the call there.
     */
    public static boolean ensureMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        // The action goes through a new Handler on the main looper and runs after this call has
        // returned.
        new Handler(Looper.getMainLooper()).post(action);
        return false;
    }
}
