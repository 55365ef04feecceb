package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Analytics' measurement worker queue (not served by any registry): close()
 * stops its worker thread.
 */
public class AppTaskQueue {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void close() {
        worker.shutdown();
    }
}
