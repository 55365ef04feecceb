/*
 * Sums tax lines into per-rate bases and taxes in a single pass in the constructor.
 */
package app.eet.receipt;

import java.util.ArrayList;

import app.receipt.data.TaxLine;

public final class VatBreakdown {

    public double base10;
    public double tax10;
    public double base15;
    public double tax15;
    public double base21;
    public double tax21;
    public double totalBase;
    public double zeroRateBase;

    public VatBreakdown(ArrayList<TaxLine> aTaxLines) {
        // A rate of exactly 0 goes to zeroRateBase. Rates within 2 of 10 or of 15 go to those
        // buckets, and every other rate, such as 5 or 12.5, goes to the 21 bucket. Tax uses the
        // bucket's nominal rate: an amount of 100 at rate 9 adds 10 to tax10, and 110 to
        // totalBase.
        for (TaxLine taxableBase : aTaxLines) {
            if (taxableBase.rate == 0D) {
                zeroRateBase += taxableBase.amount;
                totalBase += taxableBase.amount;
            } else if (Math.abs(taxableBase.rate - 10d) < 2d) {
                base10 = base10 + taxableBase.amount;
                double tax10 = (10.0d * taxableBase.amount) / 100d;
                // The local variable shadows the field, so this. is needed to update the running
                // total.
                this.tax10 = this.tax10 + tax10;
                this.totalBase = taxableBase.amount + tax10 + this.totalBase;
            } else if (Math.abs(taxableBase.rate - 15d) < 2d) {
                base15 = base15 + taxableBase.amount;
                double tax15 = (15.0d * taxableBase.amount) / 100d;
                this.tax15 = this.tax15 + tax15;
                this.totalBase = taxableBase.amount + tax15 + this.totalBase;
            } else {
                this.base21 = this.base21 + taxableBase.amount;
                double tax21 = (21.0d * taxableBase.amount) / 100d;
                this.tax21 = this.tax21 + tax21;
                this.totalBase = taxableBase.amount + tax21 + this.totalBase;
            }
        }
    }

    /**
     * Leaves every field at 0, the same state as an empty list.
     */
    public VatBreakdown() {}
}
