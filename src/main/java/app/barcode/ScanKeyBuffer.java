/*
 * Plain mutable state with no logic: callers fill buffer, set startTime and add device ids to
 * ignoredDevices.
 */
package app.barcode;

import java.util.HashSet;

/**
 * Collects the keys of a hardware barcode scanner until Enter: the time of the first key, the
 * characters so far, and the ids of input devices found not to be scanners.
 */
public final class ScanKeyBuffer {
    /**
     * Null until the first key of a scan arrives.
     */
    public Long startTime;
    public final StringBuilder buffer;
    public final HashSet ignoredDevices = new HashSet();

    public ScanKeyBuffer(int capacity) {
        buffer = new StringBuilder(capacity);
    }
}
