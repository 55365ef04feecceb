package app.async;

import java.util.concurrent.Executor;

import app.callback.CallbackAdapter;

/**
 * Stand-in for the task a Crashlytics call returns (not served by any registry): the listener is
 * told on executor once the task completes.
 */
public interface TaskResult {
    void addListener(Executor executor, CallbackAdapter listener);

    Object getResult();

    Exception getException();
}
