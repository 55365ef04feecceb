package handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import config.RetryTask;

/**
 * Stand-in for Firebase Remote Config's completion step (not served by any registry): the task
 * stops running, and a failed attempt is retried after the backoff window.
 */
public class TimedTask implements OnCompleteListener {
    public final RetryTask task;
    public final int kind;
    public final Task result;

    public TimedTask(RetryTask task, int kind, Task result) {
        this.task = task;
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void onComplete(Task ignored) {
        task.setRunning(false);
        if (!result.isSuccessful()) {
            task.scheduleRetry();
        }
    }
}
