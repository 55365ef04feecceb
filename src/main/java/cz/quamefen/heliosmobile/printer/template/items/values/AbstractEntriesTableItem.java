package cz.quamefen.heliosmobile.printer.template.items.values;

import F4.PrinterException;

import L5.Keep;

import H4.Money;

import G4.ReceiptPrintState;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

/**
 * Base for tables printed from the document's receipt.
 */
@Keep
public abstract class AbstractEntriesTableItem extends AbstractTableItem<Money> {

    @Override
    public Money getData(ReceiptPrintState state) throws PrinterException {
        // A missing receipt fails the whole print, so subclasses never get null data.
        final Money money = state.getDocument().receipt;
        if (money == null) {
            throw new PrinterException(HeliosMobile.instance.getString(R.string.print_no_receipt_data));
        }
        return money;
    }

}
