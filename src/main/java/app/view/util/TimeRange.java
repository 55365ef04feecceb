/*
 * Immutable start, end and their TimeUnit; nothing checks that start is not after end.
 */
package app.view.util;

import java.util.concurrent.TimeUnit;

public final class TimeRange {
    public final long start;
    public final long end;
    public final TimeUnit unit;

    public TimeRange(long start, long end, TimeUnit unit) {
        this.start = start;
        this.end = end;
        this.unit = unit;
    }
}
