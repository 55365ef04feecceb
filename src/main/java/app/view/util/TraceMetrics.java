/*
 * Copies counter values from MetricCounts onto a Firebase Performance Trace.
 */
package app.view.util;

import com.google.firebase.perf.metrics.Trace;

import logging.Logger;
import tracing.MetricCounts;

public abstract class TraceMetrics {
    public static final Logger logger = Logger.getInstance();

    /**
     * Each of the three counts is put only when it is above zero, so zero or negative counts leave
     * the trace unchanged.
     */
    public static void putCounters(Trace trace, MetricCounts counts) {
        int firstCount = counts.firstCount;
        if (firstCount > 0) {
            trace.putMetric("", firstCount);
        }
        int secondCount = counts.secondCount;
        if (secondCount > 0) {
            trace.putMetric("", secondCount);
        }
        int thirdCount = counts.thirdCount;
        if (thirdCount > 0) {
            trace.putMetric("", thirdCount);
        }
        String traceName = trace.getName();
        logger.log();
    }
}
