/*
 * Horizontal span on one image row, stored as two ResultPoints at its start and end, together with
 * a key and an array of values. Equality and hashing use only the key.
 */
package app.scan;

import com.google.zxing.ResultPoint;

public final class ScanRegion {
    public final ResultPoint[] parts;
    public final int key, values[];

    public ScanRegion(int key, int start, int end, int row, int values[]) {
        this.key = key;
        this.values = values;
        // Both points share the row as their y coordinate; start and end become the x coordinates.
        parts = new ResultPoint[]{new ResultPoint(start, row), new ResultPoint(end, row)};
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ScanRegion)) {
            return false;
        }
        // Two regions with the same key are equal even when their spans or values differ.
        return key == ((ScanRegion) obj).key;
    }

    @Override
    public final int hashCode() {
        return key;
    }
}
