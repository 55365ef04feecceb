/*
 * Records one moment as both wall-clock and elapsed-realtime microseconds. Durations use only the
 * elapsed clock, which is monotonic, so changes to the wall clock don't affect them. The object
 * parcels as the two longs, wall time first.
 */
package app.view.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import app.parcel.ParcelCreator;

public final class TimingSnapshot implements Parcelable {
    /**
     * Reading a TimingSnapshot from a parcel must take the longs in the order writeToParcel writes
     * them: wall time, then elapsed time.
     */
    public static final Parcelable.Creator<TimingSnapshot> CREATOR = new ParcelCreator(8);
    public long wallTimeMicros;
    public long elapsedTimeMicros;

    /**
     * The wall time comes from milliseconds, so its microsecond value always ends in 000.
     */
    public TimingSnapshot() {
        this(
                java.util.concurrent.TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()),
                java.util.concurrent.TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos()));
    }

    public TimingSnapshot(long wallTimeMicros, long elapsedTimeMicros) {
        this.wallTimeMicros = wallTimeMicros;
        this.elapsedTimeMicros = elapsedTimeMicros;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Resets both clocks to now, so the same instance can start a new interval.
     */
    public final void markNow() {
        this.wallTimeMicros = java.util.concurrent.TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        this.elapsedTimeMicros = java.util.concurrent.TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos());
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.wallTimeMicros);
        parcel.writeLong(this.elapsedTimeMicros);
    }

    public final long elapsedMicros() {
        // Reads the clock through a fresh snapshot, e.g. a mark at 5,000,000 µs read at 5,250,000
        // µs gives 250,000.
        return new TimingSnapshot().elapsedTimeMicros - this.elapsedTimeMicros;
    }

    public final long durationTo(TimingSnapshot other) {
        // Positive when other was taken later; the wall time plays no part.
        return other.elapsedTimeMicros - this.elapsedTimeMicros;
    }

    public final long getWallTimeMicros() {
        return this.wallTimeMicros;
    }
}
