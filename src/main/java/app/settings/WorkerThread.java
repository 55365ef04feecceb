/*
 * Each pass sleeps one second and then posts a kind 0 FragmentAction to the main looper. The views
 * are therefore touched only on the main thread, and this thread only keeps time.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;

/**
 * Background ticker of the GPS screen (kind 1): once a second, while a waiting time for the fix
 * runs, the screen and the parent's button are refreshed on the main thread.
 */
public final class WorkerThread extends Thread {
    public final int kind;
    public final LocationFragment fragment;

    public WorkerThread(int kind, LocationFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        // Ends when the views are dropped or the waiting time is over.
        while (fragment.latitudeText != null && fragment.constraintExpiryTime != null) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without posting another refresh.
                return;
            }
            main.post(new FragmentAction(fragment, false, 0));
        }
    }
}
