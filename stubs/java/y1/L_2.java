package y1;

import android.util.Log;

/**
 * Stand-in for Play services measurement's logger (not served by any registry): v logs errors,
 * A debug lines.
 */
public class L_2 {
    public final Level v = new Level(Log.ERROR);
    public final Level A = new Level(Log.DEBUG);

    /** One log level of the logger. */
    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void c(String message) {
            Log.println(priority, "FA", message);
        }

        public void b(Object value, String message) {
            Log.println(priority, "FA", message + ": " + value);
        }
    }
}
