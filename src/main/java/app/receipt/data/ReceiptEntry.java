/*
 * Immutable receipt line apart from its remark, which Money.setRemark can fill in later.
 */
package app.receipt.data;

/**
 * One entry of a receipt: a name, a unit price without VAT, a quantity and a VAT rate.
 */
public final class ReceiptEntry {

    public final String name;
    public final double price;
    public final double quantity;
    public final double vatRate;
    public final String vatLabel;
    public String remark;

    public ReceiptEntry(String name, double price, double quantity, double vatRate) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.vatRate = vatRate;
        // The label is worked out once from the rate, so entries with the same rate print the same
        // letter: 21 gives A, 15 gives B.
        this.vatLabel = TaxLine.labelFor(vatRate);
    }
}
