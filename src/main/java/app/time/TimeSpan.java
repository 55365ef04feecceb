/*
 * Wraps one raw duration value.
 */
package app.time;

/**
 * A span of time held as a kotlin.time Duration value (its raw long form).
 */
public final class TimeSpan {
    public final long duration;

    public TimeSpan(long duration) {
        this.duration = duration;
    }
}
