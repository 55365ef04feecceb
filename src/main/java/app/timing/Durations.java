/*
 * Works directly on the long form of kotlin.time durations, keeping the low bit as the unit flag
 * in every result. addMixedRanges and coerceMillis keep results inside the ranges that DurationKt
 * defines.
 */
package app.timing;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/**
 * Raw duration values as kotlin.time keeps them in a long: the value shifted left by one, with the
 * low bit 0 for nanoseconds and 1 for milliseconds. Kotlin's own helpers for them carry names that
 * Java can't call, so the ones the time code uses are here.
 */
public final class Durations {
    public static final int marker = 0;
    public static final int zero = 0;
    /**
     * The largest millisecond value stands for infinity, and its negation stands for negative
     * infinity.
     */
    public static final long INFINITE = durationOfMillis(DurationKt.MAX_MILLIS);
    public static final long NEG_INFINITE = durationOfMillis(-DurationKt.MAX_MILLIS);

    private Durations() {
    }

    public static long durationOfMillis(long millis) {
        // For example, 5 ms gives (5 << 1) + 1 = 11.
        return (millis << 1) + 1;
    }

    public static long durationOfNanos(long nanos) {
        // For example, 3 ns gives 6. Values beyond the nanosecond range must be stored as
        // milliseconds instead.
        return nanos << 1;
    }

    public static long toDuration(long value, DurationUnit unit) {
        return DurationKt.toDuration(value, unit);
    }

    public static boolean isInfinite(long raw) {
        return raw == INFINITE || raw == NEG_INFINITE;
    }

    public static long negate(long raw) {
        // The value is negated and the unit bit is kept. For example, 11 (5 ms) gives (-5 << 1) +
        // 1 = -9, which is -5 ms.
        return ((-(raw >> 1)) << 1) + (raw & 1);
    }

    /** Orders two raw durations; values in different units are compared by their sign and unit. */
    public static int compare(long raw, long other) {
        long mixed = raw ^ other;
        // When the unit bits match, or the signs differ, plain long order is already right,
        // because the shifted values keep their order.
        if (mixed < 0 || (((int) mixed) & 1) == 0) {
            return Long.compare(raw, other);
        }
        // The remaining case is the same sign but different units. Here the millisecond value
        // ranks larger in magnitude: 1 when raw is in milliseconds, -1 otherwise, and the sign is
        // flipped when both are negative.
        int result = (((int) raw) & 1) - (((int) other) & 1);
        return raw < 0 ? -result : result;
    }

    /** Adds a nanosecond count to a millisecond count, keeping nanoseconds while they fit. */
    public static long addMixedRanges(long millis, long nanos) {
        // For example, millis 1000 and nanos 500: nanosAsMillis is 0, the sum is 1000, which is in
        // range, and the result is 1_000_000_500 ns.
        long nanosAsMillis = nanos / DurationKt.NANOS_IN_MILLIS;
        long sumMillis = millis + nanosAsMillis;
        long maxNanosInMillis = DurationKt.MAX_NANOS / DurationKt.NANOS_IN_MILLIS;
        if (sumMillis >= -maxNanosInMillis && sumMillis <= maxNanosInMillis) {
            long nanosRest = nanos - nanosAsMillis * DurationKt.NANOS_IN_MILLIS;
            return durationOfNanos(sumMillis * DurationKt.NANOS_IN_MILLIS + nanosRest);
        }
        // Outside the nanosecond range, the sub-millisecond rest is dropped and the sum is
        // clamped.
        return durationOfMillis(coerceMillis(sumMillis));
    }

    public static long coerceMillis(long millis) {
        // Limits a millisecond count to plus or minus MAX_MILLIS.
        return Math.max(-DurationKt.MAX_MILLIS, Math.min(DurationKt.MAX_MILLIS, millis));
    }
}
