package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Play services measurement's recorded sample (not served by any registry): its
 * timestamp in milliseconds and its size in bytes, as FormTabGraph.tryAddSample reads them.
 */
public class c1_2 {
    private final long timestampMillis;
    private final byte[] payload;

    public c1_2(long timestampMillis, byte[] payload) {
        this.timestampMillis = timestampMillis;
        this.payload = payload == null ? new byte[0] : payload;
    }

    /** The sample's timestamp in milliseconds. */
    public long C() {
        return timestampMillis;
    }

    /** The sample's serialized size in bytes (the argument is unused). */
    public int a(Object unused) {
        return payload.length;
    }
}
