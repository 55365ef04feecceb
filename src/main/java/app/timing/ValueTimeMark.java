/*
 * Wraps a single long clock reading and orders marks by the sign of the duration "this minus
 * other", with readings at either long extreme handled as infinite rather than subtracted;
 * equality and hashing use the reading alone.
 */
package app.timing;

import kotlin.time.DurationUnit;
import maps.MapUtils;

public final class ValueTimeMark implements Comparable {
    public ValueTimeMark(long v) {
        this.reading = v;
    }

    @Override
    public int compareTo(Object other) {
        ValueTimeMark mark = (ValueTimeMark) other;
        int zero = Clock.zero;
        long other_ = mark.reading;
        long this_ = this.reading;

        long delta;
        // a reading of Long.MAX_VALUE or Long.MIN_VALUE is infinite
        if ((other_ - 1L | 1L) == Long.MAX_VALUE) {
            if (this_ == other_) {
                int unused = Durations.zero;
                delta = 0;
            } else {
                // Only other is infinite here, so its negated infinite duration decides the order
                // regardless of this reading.
                delta = Durations.negate(MapUtils.getInfiniteDuration(other_));
            }
        } else {
            if ((this_ - 1L | 1L) == Long.MAX_VALUE) {
                delta = MapUtils.getInfiniteDuration(this_);
            } else {
                // Both readings are finite, so the plain nanosecond difference is taken.
                delta = MapUtils.minus(this_, other_, DurationUnit.NANOSECONDS);
            }
        }

        return Durations.compare(delta, 0L);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ValueTimeMark)) {
            return false;
        }
        return reading == ((ValueTimeMark) obj).reading;
    }

    public int hashCode() {
        long j = this.reading;
        // Folds the high and low 32 bits together, matching equals on reading.
        return (int) (j ^ (j >>> 32));
    }

    public String toString() {
        return "ValueTimeMark(reading=" + this.reading + ')';
    }

    public final long reading;
}
