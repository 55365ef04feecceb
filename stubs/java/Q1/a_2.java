package Q1;

import android.os.StrictMode;

import app.constraints.DispatchTask;

import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Firebase's thread factory (not served by any registry): its threads run each task
 * (DispatchTask kind 6) at priority c under the StrictMode policy d.
 */
public final class a_2 implements ThreadFactory {
    public final String name;
    public final int c;
    public final StrictMode.ThreadPolicy d;

    public a_2(String name, int priority, StrictMode.ThreadPolicy policy) {
        this.name = name;
        this.c = priority;
        this.d = policy;
    }

    @Override
    public Thread newThread(Runnable task) {
        // Every thread gets the same name here, whereas Firebase's factory numbers its threads.
        return new Thread(new DispatchTask(this, 6, task), name);
    }
}
