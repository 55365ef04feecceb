package app.timing;

/**
 * Holds the reading of the monotonic clock taken when the class is initialized.
 */
public abstract class Clock {

    public static final int zero;

    public static final long startNanos;

    static {
        zero = 0;
        // A monotonic reading: only differences from it have meaning, not wall time.
        startNanos = System.nanoTime();
    }
}
