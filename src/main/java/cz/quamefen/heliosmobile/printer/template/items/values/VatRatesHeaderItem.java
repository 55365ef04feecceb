/*
 * Prints the header row of the tax table using the same column widths that VatRatesItem computes
 * for its rows, so each label ends where its column's numbers end. The sum and tax labels appear
 * only when those columns are present, and each uses its long form only when the column is wider
 * than that form.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.PrinterException;

import app.receipt.data.TaxLine;

import org.simpleframework.xml.Root;

import app.receipt.print.ReceiptPrintState;

import java.util.List;

import com.google.common.base.Strings;

@Root
public class VatRatesHeaderItem extends AbstractVatRatesItem {

    @Override
    public void print(List<TaxLine> document, ReceiptPrintState state) throws PrinterException {
        final ColumnAlignments alignments = VatRatesItem.calculateColumnAlignments(document, state);
        final StringBuilder sb = new StringBuilder();
        sb.append(Strings.repeat(" ", alignments.rateColumn - 1))
                .append(VatRatesItem.LABEL_PERCENTAGE);

        if (alignments.sumColumn != null) {
            final String label = alignments.sumColumn - VatRatesItem.LABEL_SUM.length() > 0 ? VatRatesItem.LABEL_SUM : VatRatesItem.LABEL_SUM_SHORT;
            sb.append(Strings.repeat(" ", alignments.sumColumn - label.length()))
                    .append(label);
        }

        if (alignments.taxColumn != null) {
            sb.append(Strings.repeat(" ", alignments.taxColumn - VatRatesItem.LABEL_TAX.length()))
                    .append(VatRatesItem.LABEL_TAX);
        }

        // The last label fills the rest of the line. With width 32, a rate column of 4 and sum and
        // tax columns of 9, the row so far is 22 long, leaving 10, so the long label is preceded
        // by 4 spaces.
        final int spaces = state.getLineWidth() - sb.length();
        final String label = spaces - VatRatesItem.LABEL_VAT_SUM.length() > 0 ? VatRatesItem.LABEL_VAT_SUM : VatRatesItem.LABEL_VAT_SUM_SHORT;
        sb.append(Strings.repeat(" ", spaces - label.length()))
                .append(label)
                .append("\n");

        state.writeText(sb.toString());
    }

}
