/*
 * Prints an optional label followed by a value resolved by the subclass's getValue, writing the
 * two back to back with no separator. When the resolved value is null or empty, nothing is
 * written, not even the label.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.PrinterException;

import android.text.TextUtils;

import org.simpleframework.xml.Element;

import app.receipt.print.ReceiptPrintState;

import cz.quamefen.heliosmobile.printer.template.items.TemplateItem;

public abstract class AbstractValueItem extends TemplateItem {

    @Element(required = false)
    private String label;

    @Element
    protected String value;

    public abstract String getValue(ReceiptPrintState state) throws PrinterException;

    @Override
    public void print(ReceiptPrintState state) throws PrinterException {
        final String value = getValue(state);
        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (!TextUtils.isEmpty(label)) {
            state.writeText(label);
        }

        state.writeText(value);
    }

}
