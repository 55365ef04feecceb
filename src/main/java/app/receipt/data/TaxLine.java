/*
 * A VAT summary line for one rate; Money.getTaxLines adds to its amount, and lines sort from the
 * highest rate down.
 */
package app.receipt.data;

/**
 * One line of the VAT summary of a receipt: the taxable base of one VAT rate.
 */
public final class TaxLine implements Comparable<TaxLine> {

    public final double rate;
    public final String label;
    public double amount;

    public TaxLine(double rate, String label) {
        this.rate = rate;
        this.label = label;
    }

    /**
     * One-letter mark of a VAT rate band, printed beside the entries and in the VAT summary:
     * bands as in VatBreakdown (21, 15, 10 and exactly 0).
     */
    public static String labelFor(double rate) {
        if (rate == 0d) {
            return "D";
        } else if (Math.abs(rate - 10d) < 2d) {
            return "C";
        } else if (Math.abs(rate - 15d) < 2d) {
            return "B";
        }
        return "A";
    }

    /**
     * The base with its VAT added.
     */
    public double getTotalWithVat() {
        // An amount of 100 at rate 21 gives 121.
        return amount * (1d + rate / 100d);
    }

    /**
     * Higher rates first.
     */
    @Override
    public int compareTo(TaxLine other) {
        // The arguments are swapped against natural order, so 21 sorts before 15, which sorts
        // before 0.
        return Double.compare(other.rate, rate);
    }
}
