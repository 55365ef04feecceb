package Q1;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * Stand-in for Firebase's task completion (not served by any registry): i() completes it with a
 * value, j() with an exception; get() waits for either.
 */
public final class i_2 {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object value;
    private Exception error;

    public synchronized void i(Object result) {
        if (done.getCount() == 0) {
            throw new IllegalStateException("Task is already complete");
        }
        value = result;
        done.countDown();
    }

    public synchronized void j(Exception e) {
        if (done.getCount() == 0) {
            throw new IllegalStateException("Task is already complete");
        }
        error = e;
        done.countDown();
    }

    public Object get() throws InterruptedException, ExecutionException {
        done.await();
        synchronized (this) {
            if (error != null) {
                throw new ExecutionException(error);
            }
            return value;
        }
    }
}
