/*
 * Writes the header line of the entries table: the currency label, placed over the price column so
 * that it ends two spaces before the line width. With width 32 this is 28 spaces, the
 * two-character label, then two spaces.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.PrinterException;

import app.receipt.data.Money;

import org.simpleframework.xml.Root;

import app.receipt.print.ReceiptPrintState;

import com.google.common.base.Strings;

@Root
public class EntriesHeaderItem extends AbstractEntriesTableItem {

    @Override
    public void print(Money document, ReceiptPrintState state) throws PrinterException {
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.repeat(" ", state.getLineWidth() - 4))
                .append("Kč")
                .append("  ")
                .append("\n");
        state.writeText(sb.toString());
    }

}
