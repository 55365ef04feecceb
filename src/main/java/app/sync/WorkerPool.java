/*
 * Runs queued items on up to threadLimit worker threads from createWorker and blocks the caller
 * until all of them finish. activeWorkers drops only through finishWorker, so runToCompletion
 * waits until each started worker has called it. Failures go through setFailure, and the first one
 * recorded is rethrown after all workers finish. Queue, counter and failure are all guarded by the
 * single lock.
 */
package app.sync;

import java.util.LinkedList;

public abstract class WorkerPool {
    public Exception failure;
    public final Object lock = new Object();
    public int activeWorkers = 0;
    public final LinkedList queue = new LinkedList();
    public final int threadLimit;

    public WorkerPool(int i) {
        this.threadLimit = i;
    }

    public final void enqueue(Object obj) {
        synchronized (this.lock) {
            this.queue.offer(obj);
        }
    }

    public final boolean hasFailed() {
        boolean z;
        synchronized (this.lock) {
            z = this.failure != null;
        }
        return z;
    }

    public final void runToCompletion() {
        try {
            synchronized (this.lock) {
                // No more threads are started than there are queued items. For example, a limit of
                // 4 with 2 items starts 2, and an empty queue starts none and skips the wait.
                int count = Math.min(this.threadLimit, this.queue.size());
                for (int i = 0; i < count; i++) {
                    new Thread(createWorker()).start();
                    this.activeWorkers++;
                }
                while (this.activeWorkers > 0) {
                    try {
                        // wait releases the lock so workers can call finishWorker, whose notifyAll
                        // wakes this loop to recheck the count. An interrupt is printed and the
                        // wait continues.
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The failure is rethrown while the lock is still held, unchecked through
                // sneakyThrow.
                Exception exc = this.failure;
                if (exc != null) {
                    throw exc;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public abstract SyncWorker2 createWorker();

    public final void finishWorker() {
        synchronized (this.lock) {
            this.activeWorkers--;
            this.lock.notifyAll();
        }
    }

    public final void setFailure(Exception exc) {
        synchronized (this.lock) {
            // Only the first failure is kept, and later ones are discarded.
            if (this.failure == null) {
                this.failure = exc;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
