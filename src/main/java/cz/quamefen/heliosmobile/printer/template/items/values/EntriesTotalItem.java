package cz.quamefen.heliosmobile.printer.template.items.values;

import F4.PrinterException;

import L5.Element;
import L5.Keep;

import android.text.TextUtils;

import G4.ReceiptPrintState;

import H4.Money;

@Keep
public class EntriesTotalItem extends AbstractEntriesTableItem {

    @Element(required = false)
    private boolean vat = true;

    @Element(required = false)
    private String label;

    @Override
    public void print(Money document, ReceiptPrintState state) throws PrinterException {
        // The label is written right before the amount, with no separator.
        if (!TextUtils.isEmpty(label)) {
            state.writeText(label);
        }

        // The vat flag chooses the total with or without VAT.
        final String money = MONEY_FORMAT.format(document.getTotal(vat));
        state.writeText(money);
    }

    /**
     * The total keeps the surrounding alignment and font instead of being forced left.
     */
    @Override
    public boolean isClearFormatting() {
        return false;
    }

}
