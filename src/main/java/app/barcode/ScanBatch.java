/*
 * Pairs scan results with the mode they were taken in. The single-result constructor wraps one
 * result in an immutable singleton list, while the list constructor keeps the given list as
 * passed.
 */
package app.barcode;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public final class ScanBatch {
    public final ScanMode type;
    public List results;

    public ScanBatch(ScanMode type, ScanResult result) {
        this.type = type;
        this.results = Collections.singletonList(result);
    }

    /**
     * Throws IndexOutOfBoundsException if the batch was built from an empty list.
     */
    public final ScanResult getFirstResult() {
        return (ScanResult) this.results.get(0);
    }

    public ScanBatch(ScanMode type, AbstractList results) {
        this.type = type;
        this.results = results;
    }
}
