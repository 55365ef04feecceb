package app.async;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Crashlytics' task hand-over (not served by any registry): task receives the result
 * or the failure of a call run on another executor.
 */
public class CrashHandler {
    public final TaskCompletionSource task = new TaskCompletionSource();
}
