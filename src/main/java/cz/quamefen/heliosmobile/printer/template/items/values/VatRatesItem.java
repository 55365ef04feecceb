/*
 * Prints the tax recapitulation rows: for each tax line, its label and rate, the base amount, the
 * tax and the total with tax, each right-aligned in its column. calculateColumnAlignments sizes
 * the columns from the widest formatted values and the line width. VatRatesHeaderItem calls it as
 * well, so the header and the rows line up, and it shares the label constants defined here.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.PrinterException;

import app.receipt.data.TaxLine;

import org.simpleframework.xml.Root;

import app.receipt.print.ReceiptPrintState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import com.google.common.base.Strings;

@Root
public class VatRatesItem extends AbstractVatRatesItem {

    static final String LABEL_PERCENTAGE = "%";
    static final String LABEL_SUM = "Základ";
    static final String LABEL_SUM_SHORT = "Zák";
    static final String LABEL_TAX = "Daň";
    static final String LABEL_VAT_SUM = "Celkem";
    static final String LABEL_VAT_SUM_SHORT = "Celk";

    /**
     * Characters reserved before the rate for each line's label; the rate column width includes
     * them.
     */
    static final int LABEL_COLUMN_WIDTH = 2;

    private static final NumberFormat PERCENTAGE_FORMAT;

    static {
        PERCENTAGE_FORMAT = new DecimalFormat("#.#");
    }

    public static ColumnAlignments calculateColumnAlignments(List<TaxLine> document, ReceiptPrintState state) {
        // Each width starts at its header label, using the short forms for base and total, so that
        // the labels fit their columns.
        int rateWidth = LABEL_PERCENTAGE.length();
        int taxWidth = LABEL_TAX.length();
        int sumWidth = LABEL_SUM_SHORT.length();
        int vatSumWidth = LABEL_VAT_SUM_SHORT.length();
        for (TaxLine line : document) {
            final String rate = PERCENTAGE_FORMAT.format(line.rate);
            if (rate.length() > rateWidth) {
                rateWidth = rate.length();
            }

            final String sum = MONEY_FORMAT.format(line.amount);
            if (sum.length() > sumWidth) {
                sumWidth = sum.length();
            }

            final String tax = MONEY_FORMAT.format(line.getTotalWithVat() - line.amount);
            if (tax.length() > taxWidth) {
                taxWidth = tax.length();
            }

            final String vatSum = MONEY_FORMAT.format(line.getTotalWithVat());
            if (vatSum.length() > vatSumWidth) {
                vatSumWidth = vatSum.length();
            }
        }

        // Spare room is split so that the base and tax columns each gain a third, and the total
        // column takes what is left of the line. With width 32, a rate width of 4 after the label
        // space, base 6, tax 5 and total 6, there are 22 characters for base and tax and 11 to
        // spare. The addition is 3, giving columns of 9 and 8.
        final int lineWidth = state.getLineWidth();
        rateWidth += LABEL_COLUMN_WIDTH;
        final int maxPropWidth = lineWidth - (vatSumWidth + rateWidth);
        final int odd = maxPropWidth - sumWidth - taxWidth;
        int addition = odd / 3;
        if (addition > 0) {
            return new ColumnAlignments(rateWidth, sumWidth + addition, taxWidth + addition);
        }

        // With fewer than 3 spare characters the tax column is dropped first, then the base
        // column, and both are dropped when neither alone would gain a character.
        addition = (maxPropWidth - sumWidth) / 2;
        if (addition > 0) {
            return new ColumnAlignments(rateWidth, sumWidth + addition, null);
        }

        addition = (maxPropWidth - taxWidth) / 2;
        if (addition > 0) {
            return new ColumnAlignments(rateWidth, null, taxWidth + addition);
        }

        return new ColumnAlignments(rateWidth, null, null);
    }

    @Override
    public void print(List<TaxLine> document, ReceiptPrintState state) throws PrinterException {
        final ColumnAlignments alignments = calculateColumnAlignments(document, state);

        StringBuilder sb = new StringBuilder();
        for (TaxLine line : document) {
            final StringBuilder ln = new StringBuilder();

            // The label sits in the reserved space, so the rate's padding subtracts the label's
            // length to keep the rate ending at the column edge.
            ln.append(line.label);

            String rate = PERCENTAGE_FORMAT.format(line.rate);
            ln.append(Strings.repeat(" ", alignments.rateColumn - rate.length() - line.label.length()))
                    .append(rate);

            if (alignments.sumColumn != null) {
                rate = MONEY_FORMAT.format(line.amount);
                ln.append(Strings.repeat(" ", alignments.sumColumn - rate.length()))
                        .append(rate);
            }

            if (alignments.taxColumn != null) {
                rate = MONEY_FORMAT.format(line.getTotalWithVat() - line.amount);
                ln.append(Strings.repeat(" ", alignments.taxColumn - rate.length()))
                        .append(rate);
            }

            // The total is right-aligned to the full line width, taking whatever space the earlier
            // columns left.
            final int spaces = state.getLineWidth() - ln.length();
            rate = MONEY_FORMAT.format(line.getTotalWithVat());
            sb.append(ln.append(Strings.repeat(" ", spaces - rate.length()))
                    .append(rate)
                    .append("\n"));
        }

        state.writeText(sb.toString());
    }
}
