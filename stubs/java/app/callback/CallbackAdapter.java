package app.callback;

import app.async.CrashHandler;
import app.async.TaskResult;

/**
 * Stand-in for Crashlytics' completion hand-over (not served by any registry): a completed task's
 * failure or result is passed to the handler's task.
 */
public class CallbackAdapter {
    public final int kind;
    public final CrashHandler handler;

    public CallbackAdapter(int kind, CrashHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    public void onComplete(TaskResult result) {
        if (result.getException() != null) {
            handler.task.setException(result.getException());
        } else {
            handler.task.setResult(result.getResult());
        }
    }
}
