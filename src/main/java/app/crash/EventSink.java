/*
 * One method that takes the event's parameters as a Bundle.
 */
package app.crash;

import android.os.Bundle;

/**
 * Receives the analytics events that the crash reporter records beside its reports.
 */
public interface EventSink {
    void logEvent(Bundle params);
}
