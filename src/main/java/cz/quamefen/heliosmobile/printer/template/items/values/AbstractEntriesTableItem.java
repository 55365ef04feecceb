/*
 * Supplies the receipt's money data to the table items that print receipt entries. It fails the
 * print with a localized PrinterException when the document carries no receipt.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.PrinterException;

import org.simpleframework.xml.Root;

import app.receipt.data.Money;

import app.receipt.print.ReceiptPrintState;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

@Root
public abstract class AbstractEntriesTableItem extends AbstractTableItem<Money> {

    @Override
    public Money getData(ReceiptPrintState state) throws PrinterException {
        final Money money = state.getDocument().receipt;
        if (money == null) {
            throw new PrinterException(HeliosMobile.instance.getString(R.string.print_no_receipt_data));
        }
        return money;
    }

}
