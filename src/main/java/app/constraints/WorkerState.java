/*
 * Holds one worker together with a lock object, a flag for unmet constraints and a settable future
 * created with the state.
 */
package app.constraints;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

/**
 * The state that WorkManager 2.7.1 keeps in package-private members, kept here for the copies in
 * DispatchTask: kind 1 (WorkForegroundRunnable's mFuture and mWorker) and kind 3
 * (ConstraintTrackingWorker's mLock, mAreConstraintsUnmet and mFuture).
 */
public final class WorkerState {
    /** The log tag of ConstraintTrackingWorker. */
    public static final String TAG = "WM-ConstraintTrkngWrkr";

    public final Object lock = new Object();
    /**
     * Volatile, so a write from one thread is seen by others without holding lock.
     */
    public volatile boolean constraintsUnmet;
    public final SettableFuture future = SettableFuture.create();
    public final ListenableWorker worker;

    public WorkerState(ListenableWorker worker) {
        this.worker = worker;
    }
}
