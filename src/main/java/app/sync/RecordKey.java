/*
 * Equality and hash depend only on recordId, and position is carried but ignored, so keys for one
 * record at different positions are equal.
 */
package app.sync;

public final class RecordKey {
    public final int position;
    public final int recordId;

    public RecordKey(int i, int i2) {
        this.recordId = i;
        this.position = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            try {
                if (this.recordId == ((RecordKey) obj).recordId) {
                    return true;
                }
            } catch (ClassCastException unused) {
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.recordId;
    }
}
