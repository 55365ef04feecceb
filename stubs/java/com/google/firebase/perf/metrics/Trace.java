// Stand-in for Firebase Performance's Trace (com.google.firebase.perf.metrics.Trace): not served here.
// Measures the time between start() and stop(), keeps attributes and metrics, and logs them on stop.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Long> metrics = new HashMap<>();
    private long startTime = -1;
    private long durationMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // A stop without a start, or a second stop, returns silently here; Firebase Performance
        // logs a warning.
        if (startTime < 0 || durationMillis >= 0) {
            return;
        }
        durationMillis = SystemClock.elapsedRealtime() - startTime;
        Log.d("FirebasePerformance", "trace " + name + " " + durationMillis + " ms " + attributes + " " + metrics);
    }

    /**
     * Any name, value and number of attributes is kept; Firebase Performance validates them and
     * caps the count.
     */
    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public long getLongMetric(String metricName) {
        Long value = metrics.get(metricName);
        return value == null ? 0 : value;
    }

    /** The measured time in milliseconds, or -1 before stop(). */
    public long getDurationMillis() {
        return durationMillis;
    }

    public String getName() {
        return name;
    }
}
