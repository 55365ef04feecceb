package app.sync;

import V4.d;
import X4.c_2;
import cz.quamefen.heliosmobile.db.user.sync.SyncWorker;

// Continuation state of the suspending SyncWorker.f call.
public final class SyncWorkerContinuation extends c_2 {
    public Object result;
    public final SyncWorker worker;
    public int state;

    public SyncWorkerContinuation(SyncWorker worker, d continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        // Sets the top bit of state before re-entering worker.f, passing this continuation with
        // the stored result.
        this.state |= Integer.MIN_VALUE;
        return this.worker.f(this);
    }
}
