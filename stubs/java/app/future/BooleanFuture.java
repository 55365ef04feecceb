package app.future;

import java.util.concurrent.Future;

/**
 * Stand-in for the future of a WorkManager worker's run (not public in the 2.7.1 served here):
 * whether the work needs to be rescheduled.
 */
public interface BooleanFuture extends Future<Boolean> {
}
