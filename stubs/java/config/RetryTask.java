package config;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Remote Config's realtime client (not served by any registry): it runs at
 * most one connection at a time and retries after its backoff window.
 */
public class RetryTask {
    /** Backoff state: the current window ends at end. */
    public static class BackoffState {
        public Date end = new Date(0L);

        public TimeRange current() {
            return new TimeRange(end);
        }
    }

    public final BackoffState backoffState = new BackoffState();
    public final Object clock = new Object();
    public final Object scheduler;
    public final Executor executor;
    public final Runnable connect;
    private final ScheduledExecutorService retries = Executors.newSingleThreadScheduledExecutor();
    private boolean running;
    public boolean closed;

    public RetryTask(Object scheduler, Executor executor, Runnable connect) {
        this.scheduler = scheduler;
        this.executor = executor;
        this.connect = connect;
    }

    public synchronized boolean canRun() {
        return !running && !closed;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /** Runs connect again once the backoff window has ended. */
    public void scheduleRetry() {
        long delay = Math.max(0L, backoffState.end.getTime() - System.currentTimeMillis());
        retries.schedule(connect, delay, TimeUnit.MILLISECONDS);
    }
}
