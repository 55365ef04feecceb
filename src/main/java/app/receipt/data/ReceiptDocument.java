/*
 * Immutable bundle of the three inputs a receipt template reads; the constructor keeps the
 * references it is given, so the maps and lists inside stay mutable and shared.
 */
package app.receipt.data;

import java.util.HashMap;

/**
 * What a receipt template prints: the EET values, the receipt entries and the document's values.
 */
public final class ReceiptDocument {

    public final EetData eetData;
    public final Money receipt;
    public final HashMap values;

    public ReceiptDocument(EetData eetData, Money receipt, HashMap values) {
        this.eetData = eetData;
        this.receipt = receipt;
        this.values = values;
    }
}
