package config;

import java.util.Date;

/**
 * Stand-in for Firebase Remote Config's backoff window (not served by any registry): end is the
 * moment before which no fetch is made.
 */
public class TimeRange {
    public final Date end;

    public TimeRange(Date end) {
        this.end = end;
    }
}
