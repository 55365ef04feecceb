package app.sync;

import cz.quamefen.heliosmobile.db.user.sync.SyncWorker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state of the suspending SyncWorker.doWork call.
public final class SyncWorkerContinuation extends ContinuationImpl {
    public Object result;
    public final SyncWorker worker;
    public int state;

    public SyncWorkerContinuation(SyncWorker worker, Continuation continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of state before re-entering worker.doWork, passing this continuation with
        // the stored result.
        this.state |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
