package camera;

/**
 * Stand-in for a camera task of zxing-android-embedded that waits to start (private there).
 */
public class PendingTask {
    public boolean pending;
    public final Runnable action;

    public PendingTask(Runnable action) {
        this.action = action;
    }

    public void start() {
        action.run();
    }
}
