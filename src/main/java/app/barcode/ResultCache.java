/*
 * Wraps the typed code in a ScanResult and passes it through the owner's structure format, if the
 * owner has one.
 */
package app.barcode;

import android.text.TextUtils;

/**
 * Turns a code that a hardware scanner typed in into the scan result of a barcode format: the
 * format's structure is applied as for camera scans; null when no value remains.
 */
public final class ResultCache {
    public final BarcodeFormatParser owner;

    public ResultCache(BarcodeFormatParser owner) {
        this.owner = owner;
    }

    public ScanResult find(String code) {
        // The code starts as a result without extras; with no format set it is returned as it is
        // unless it is empty.
        ScanResult result = new ScanResult(code, null);
        if (owner.format != null) {
            result = owner.format.apply(result);
        }
        // A blank code, or a format that rejects the code, comes out as null.
        return result == null || TextUtils.isEmpty(result.value) ? null : result;
    }
}
