/*
 * Packages a font-request callback with the outcome to report, so the call can be posted as a
 * Runnable to whichever thread should deliver it.
 */
package app.dispatch;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

/** Hands a result to a font request's callback on the thread that runs it; kind 1 is a retrieved typeface. */
public final class CallbackRunnable implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final int kind;
    public final Object value;

    public CallbackRunnable(FontsContractCompat.FontRequestCallback callback, int kind, Object value) {
        this.callback = callback;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        // Only kind 1 does anything; a runnable built with any other kind runs without calling the
        // callback.
        switch (kind) {
            case 1:
                // value must then be a Typeface or null, or the cast throws.
                callback.onTypefaceRetrieved((Typeface) value);
                break;
        }
    }
}
