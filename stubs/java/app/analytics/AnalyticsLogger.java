package app.analytics;

import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics' connector (not served by any registry): logEvent() records an
 * event of an origin with its parameters.
 */
public interface AnalyticsLogger extends AnalyticsEventLogger {
    void logEvent(String origin, String name, Bundle params);
}
