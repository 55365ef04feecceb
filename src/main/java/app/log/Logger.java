/*
 * Singleton wrapper that sends debug messages to the Android log under the tag "app".
 */
package app.log;

import android.util.Log;

/** The app's shared debug log. */
public final class Logger {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String message) {
        Log.d("app", message);
    }
}
