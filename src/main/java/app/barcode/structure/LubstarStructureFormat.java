/*
 * Trims surrounding white space from the value and copies the extras map; a null result or value
 * passes through unchanged. A value of only white space becomes empty, so it is dropped.
 */
package app.barcode.structure;

import app.barcode.ScanResult;

/**
 * The "lubstar_otvor_ref" structure: the code is the reference of an opening and is used as
 * scanned, with surrounding white space removed.
 */
public final class LubstarStructureFormat extends StructureFormat {

    @Override
    public ScanResult apply(ScanResult result) {
        if (result == null || result.value == null) {
            return result;
        }
        return new ScanResult(result.value.trim(), result.extras == null ? null : new java.util.HashMap(result.extras));
    }
}
