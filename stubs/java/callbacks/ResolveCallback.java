package callbacks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import config.RetryTask;

/**
 * Stand-in for Firebase Remote Config's step that runs once the installation id and token are
 * both settled (not served by any registry): a failed id or token fails the result; otherwise the
 * task's connection is started.
 */
public class ResolveCallback implements Continuation {
    public final RetryTask task;
    public final Task idPromise;
    public final Task tokenPromise;
    public final int kind;

    public ResolveCallback(RetryTask task, Task idPromise, Task tokenPromise, int kind) {
        this.task = task;
        this.idPromise = idPromise;
        this.tokenPromise = tokenPromise;
        this.kind = kind;
    }

    @Override
    public Object then(Task ignored) throws Exception {
        if (!idPromise.isSuccessful()) {
            throw idPromise.getException();
        }
        if (!tokenPromise.isSuccessful()) {
            throw tokenPromise.getException();
        }
        task.connect.run();
        return null;
    }
}
