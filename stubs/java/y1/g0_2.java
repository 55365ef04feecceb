package y1;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Play services measurement's worker queue (not served by any registry): O(task)
 * runs the task on the queue's single worker thread.
 */
public class g0_2 {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void O(Runnable task) {
        worker.execute(task);
    }
}
