package tracing;

/**
 * Stand-in for Firebase Performance's frame counts (not served by any registry): the three
 * counters that app.view.util.TraceMetrics puts on a trace.
 */
public final class MetricCounts {
    public final int firstCount;
    public final int secondCount;
    public final int thirdCount;

    public MetricCounts(int firstCount, int secondCount, int thirdCount) {
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.thirdCount = thirdCount;
    }
}
