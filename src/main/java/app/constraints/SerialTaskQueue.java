/*
 * Keeps at most one wrapped task on the delegate at a time. execute queues the task and starts it
 * only when the queue is idle, and scheduleNext hands over the next task once the previous one has
 * run.
 */
package app.constraints;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time on the delegate executor, in the order given (the app's side of
 * WorkManager's SerialExecutor, whose scheduleNext is package-private). Each task is wrapped in a
 * DispatchTask of kind 11, which calls scheduleNext once the task has run.
 */
public final class SerialTaskQueue implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor delegate;
    private Runnable active;

    public SerialTaskQueue(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(new DispatchTask(this, 11, command));
        // When a task is active, the queue moves on by itself after that task, so starting another
        // here would run two at once.
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        // active becomes null when the queue is empty, so the next execute starts its task
        // immediately.
        active = tasks.poll();
        if (active != null) {
            delegate.execute(active);
        }
    }
}
