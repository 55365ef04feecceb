/*
 * Ordered list of receipt entries, with helpers that work out the VAT summary and the totals on
 * each call. Nothing is cached, so every result reflects the entries present at that moment.
 * Iteration goes over the live list.
 */
package app.receipt.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The entries of a receipt with their VAT summary and totals.
 */
public final class Money implements Iterable<ReceiptEntry> {

    public final ArrayList<ReceiptEntry> entries = new ArrayList<>();

    public void add(ReceiptEntry entry) {
        entries.add(entry);
    }

    /**
     * Sets the remark of the entries added so far.
     */
    public void setRemark(String remark) {
        // Entries added later keep a null remark unless this is called again.
        for (ReceiptEntry entry : entries) {
            entry.remark = remark;
        }
    }

    /**
     * A new list on every call, one line per VAT rate, in the order the rates first occur.
     */
    public ArrayList<TaxLine> getTaxLines() {
        ArrayList<TaxLine> lines = new ArrayList<>();
        for (ReceiptEntry entry : entries) {
            TaxLine line = null;
            for (TaxLine candidate : lines) {
                // Rates are matched by exact double equality, so two entries at 21.0 share a line,
                // while 20.999 would start a line of its own.
                if (candidate.rate == entry.vatRate) {
                    line = candidate;
                    break;
                }
            }
            if (line == null) {
                line = new TaxLine(entry.vatRate, entry.vatLabel);
                lines.add(line);
            }
            // The amount is the base without VAT: entries 10 x 2 and 5 x 1, both at 21%, give one
            // line with amount 25.
            line.amount += entry.price * entry.quantity;
        }
        return lines;
    }

    /**
     * The sum of the entries, with or without VAT.
     */
    public double sum(boolean vat) {
        double total = 0d;
        for (ReceiptEntry entry : entries) {
            // VAT is applied per entry: 100 x 1 at 21% plus 50 x 2 at 0% gives 221 with VAT and
            // 200 without.
            total += entry.price * entry.quantity * (vat ? 1d + entry.vatRate / 100d : 1d);
        }
        return total;
    }

    @Override
    public Iterator<ReceiptEntry> iterator() {
        return entries.iterator();
    }
}
