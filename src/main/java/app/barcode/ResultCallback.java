/*
 * Receives a completed scan batch, holding one or several results and the mode they were taken in.
 */
package app.barcode;

public interface ResultCallback {
    void onResult(ScanBatch batch);
}
