/*
 * Abstract single-method base; the GS1 and trimming formats implement apply, and both return a
 * null input as it came.
 */
package app.barcode.structure;

import app.barcode.ScanResult;

/**
 * The structure a form item's "structure" attribute gives its barcodes: each scanned result is
 * turned into the result the form uses; a result whose value comes out null or empty is dropped.
 */
public abstract class StructureFormat {

    public abstract ScanResult apply(ScanResult result);
}
