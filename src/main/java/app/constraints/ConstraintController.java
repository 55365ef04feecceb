/*
 * Keeps the latest tracked state for a set of listeners and, on each change, posts a task to the
 * main thread to tell them. Subclasses supply readSystemState, startTracking and stopTracking.
 * setState compares, stores and copies the listener set while holding lock, so listeners are
 * called on the main thread from that copy.
 */
package app.constraints;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class ConstraintController {
    public final Context applicationContext;
    public Object state;
    public final LinkedHashSet listeners;
    public final Object lock;
    public final TaskExecutor taskExecutor;

    /**
     * The application context is kept instead of the given one, and a null taskExecutor throws at
     * once.
     */
    public ConstraintController(Context context, TaskExecutor taskExecutor) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        this.taskExecutor = taskExecutor;
        Context applicationContext = context.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        this.applicationContext = applicationContext;
        this.lock = new Object();
        this.listeners = new LinkedHashSet();
    }

    public abstract Object readSystemState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public final void setState(Object state) {
        synchronized (this.lock) {
            // An equal non-null state is dropped without notifying anyone, while a null current
            // state always lets the new value through.
            if (this.state != null && this.state.equals(state)) {
                return;
            }
            this.state = state;
            List listenersList = kotlin.collections.CollectionsKt.toList(this.listeners);

            this.taskExecutor.getMainThreadExecutor().execute(new DispatchTask(listenersList, 0, this));
        }
    }
}
