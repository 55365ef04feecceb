/*
 * Base for constraint trackers driven by system broadcasts. startTracking registers one shared
 * receiver for the actions that getIntentFilter returns, and each matching broadcast comes back
 * through that receiver to handleIntent. stopTracking unregisters the same receiver instance.
 * Calls must pair start before stop, because Context.unregisterReceiver throws
 * IllegalArgumentException for a receiver that is not registered.
 */
package app.constraints;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Logger;

/**
 * Constraint tracker for broadcasts.
 */
public abstract class BroadcastConstraintTracker extends ConstraintController {

    /**
     * Kind 0 makes the receiver cast its target back to this tracker and call handleIntent;
     * registration and unregistration both rely on this single instance.
     */
    public final TaskBroadcastReceiver broadcastReceiver = new TaskBroadcastReceiver(0,this);

    public BroadcastConstraintTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        // The null check runs only after the super constructor has already received taskExecutor,
        // since Java requires super to come first.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
    }

    /**
     * Subscribing for broadcasts.
     */
    @Override // app.constraints.ConstraintController
    public final void startTracking() {
        Logger logger = Logger.get();

        int defaultValue = BroadcastTrackerTag.defaultValue;
        logger.getClass();
        // The filter is fetched on every start, so each subclass alone decides which actions reach
        // handleIntent.
        IntentFilter intentFilter = getIntentFilter();
        Context context = this.applicationContext;

        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Unsubscribing from broadcasts.
     */
    @Override // app.constraints.ConstraintController
    public final void stopTracking() {
        Logger logger = Logger.get();

        int defaultValue = BroadcastTrackerTag.defaultValue;
        logger.getClass();
        TaskBroadcastReceiver broadcastReceiver = this.broadcastReceiver;

        Context context = this.applicationContext;

        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Must return a filter which specifies broadcasts.
     */
    public abstract IntentFilter getIntentFilter();

    /**
     * Is called during receiving of the broadcast.
     */
    public abstract void handleIntent(Intent intent);
}
