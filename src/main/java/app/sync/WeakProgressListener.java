/*
 * Forwards progress to a listener held only through a weak reference, so this wrapper does not
 * keep it reachable. Once the listener is collected, updates are dropped without error.
 */
package app.sync;

import java.lang.ref.WeakReference;

public final class WeakProgressListener implements ProgressListener {
    public final WeakReference ref;

    public WeakProgressListener(ProgressListener progressListener) {
        this.ref = new WeakReference(progressListener);
    }

    @Override // app.sync.ProgressListener
    public final void onProgress(int i) {
        ProgressListener progressListener = (ProgressListener) this.ref.get();
        if (progressListener != null) {
            progressListener.onProgress(i);
        }
    }
}
