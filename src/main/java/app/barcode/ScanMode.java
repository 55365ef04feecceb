/*
 * Scan modes chosen in BarcodeResultHandler.reportScan from the multiScan flag and its boolean
 * argument.
 */
package app.barcode;

public enum ScanMode {
    SINGLE_SCAN,
    MULTI_SCAN_OVERWRITE,
    MULTI_SCAN_APPEND;
}
