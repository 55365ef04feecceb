/*
 * Prints the optional label and then the receipt's sum, including VAT when the vat element is
 * true. It returns false from isClearFormatting, so it keeps whatever alignment and font size the
 * template has set around it.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.PrinterException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

import app.receipt.print.ReceiptPrintState;

import app.receipt.data.Money;

@Root
public class EntriesTotalItem extends AbstractEntriesTableItem {

    @Element(required = false)
    private boolean vat = true;

    @Element(required = false)
    private String label;

    @Override
    public void print(Money document, ReceiptPrintState state) throws PrinterException {
        if (!TextUtils.isEmpty(label)) {
            state.writeText(label);
        }

        final String money = MONEY_FORMAT.format(document.sum(vat));
        state.writeText(money);
    }

    @Override
    public boolean isClearFormatting() {
        return false;
    }

}
