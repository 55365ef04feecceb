/*
 * Prints the receipt entries as a table. Each entry gets a name line with its total price, an
 * optional continuation line for a long name, and an indented line of quantity times unit price. A
 * first pass finds the widest formatted quantity so that the second pass can right-align all
 * quantities in one column. All text goes into one buffer that is written once.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.PrinterException;

import app.receipt.data.ReceiptEntry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.receipt.print.ReceiptPrintState;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.receipt.data.Money;

import com.google.common.base.Strings;

@Root
public class EntriesItem extends AbstractEntriesTableItem {

    private static final int MIN_GAP = 2;
    private static final int QTY_GAP = 4;

    private static final NumberFormat QUANTITY_FORMAT;

    static {
        QUANTITY_FORMAT = new DecimalFormat("#.##");
    }

    /**
     * When true, prices include VAT, taken from each entry's vatRate as a percentage.
     */
    @Element(required = false)
    private boolean vat = true;

    @Element(required = false)
    private boolean longName;

    @Override
    public void print(Money document, ReceiptPrintState state) throws PrinterException {
        // Find quantity width.
        int maxWidth = 0;
        for (ReceiptEntry entry : document.entries) {
            final int len = QUANTITY_FORMAT.format(entry.quantity).length();
            if (len > maxWidth) {
                maxWidth = len;
            }
        }

        final String gap = Strings.repeat(" ", MIN_GAP);
        final String qtyGap = Strings.repeat(" ", QTY_GAP);

        StringBuilder sb = new StringBuilder();
        String lNameTmp;
        for (ReceiptEntry entry : document.entries) {
            // The VAT multiplier: for vatRate 21 it is 1.21, so price 100 with quantity 2 gives
            // 242 before formatting.
            double vatDouble = 1;
            if (vat) {
                vatDouble += (double) entry.vatRate / 100d;
            }
            final String price = MONEY_FORMAT.format(entry.price * entry.quantity * vatDouble);

            // Room for the name is the line width minus the gap, the price, and two characters for
            // the space and the VAT label. With width 32 and a 6-character price it is 22; a
            // 30-character name is then cut to 22, and the remaining 8 characters go on their own
            // line when longName is set.
            final int propWidth = state.getLineWidth() - MIN_GAP - price.length() - 2;
            String name = entry.name;
            if (name.length() > propWidth) {
                lNameTmp = name.substring(propWidth);
                name = name.substring(0, propWidth);
            } else {
                name = name.concat(Strings.repeat(" ", propWidth - name.length()));
                lNameTmp = null;
            }

            sb.append(name)
                    .append(gap)
                    .append(price)
                    .append(" ")
                    .append(entry.vatLabel)
                    .append("\n");

            if (longName && lNameTmp != null) {
                if (lNameTmp.length() > propWidth) {
                    lNameTmp = lNameTmp.substring(0, propWidth);
                }
                sb.append(lNameTmp)
                        .append("\n");
            }

            String qtyString = QUANTITY_FORMAT.format(entry.quantity);
            final String unitPrice = MONEY_FORMAT.format(entry.price * vatDouble);
            // Left-pads so that the quantities right-align. With quantities 1, 2.5 and 10.25 the
            // width is 5, so 1 prints as four spaces followed by 1.
            if (qtyString.length() < maxWidth) {
                qtyString = Strings.repeat(" ", maxWidth - qtyString.length()).concat(qtyString);
            }
            sb.append(qtyGap)
                    .append(qtyString)
                    .append(" x ")
                    .append(unitPrice)
                    .append("\n");
        }

        state.writeText(sb.toString());
    }

}
