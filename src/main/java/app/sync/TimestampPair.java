/*
 * initial is set to modifiedSince only when hasInitialTimestamp is false; otherwise it stays 0.
 */
package app.sync;

public final class TimestampPair {
    public long initial;
    public long current;

    public TimestampPair(boolean hasInitialTimestamp, long modifiedSince) {
        this.current = modifiedSince;
        if (!hasInitialTimestamp) {
            this.initial = modifiedSince;
        }
    }
}
