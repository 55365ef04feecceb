package app.io;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for Crashlytics' close helper (not served by any registry): closes a stream, logging a
 * failure instead of throwing; null is ignored.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeOrLog(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("FirebaseCrashlytics", message, e);
            }
        }
    }
}
