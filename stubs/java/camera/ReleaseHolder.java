package camera;

/**
 * Stand-in for the zxing-android-embedded holder of a pending camera task (private there).
 */
public class ReleaseHolder {
    public final PendingTask task;

    public ReleaseHolder(PendingTask task) {
        this.task = task;
    }
}
