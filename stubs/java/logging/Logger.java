package logging;

import android.util.Log;

/**
 * Stand-in for Firebase Performance's logger (not served by any registry): one shared instance;
 * log() writes a debug line, as app.view.util.TraceMetrics calls it after recording counters.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log() {
        Log.d("FirebasePerformance", "trace metrics recorded");
    }
}
