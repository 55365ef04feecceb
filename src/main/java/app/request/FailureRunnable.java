/*
 * Runnable that delivers a font request's failure status to its callback, so the failure can be
 * posted to whatever thread or handler should report it.
 */
package app.request;

import androidx.core.provider.FontsContractCompat;

/** Tells a font request's callback, on the thread that runs it, that the request failed with the status. */
public final class FailureRunnable implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final int status;

    public FailureRunnable(FontsContractCompat.FontRequestCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
