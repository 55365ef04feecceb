/*
 * A template method for table items: print calls getData first, so a missing-data PrinterException
 * is thrown before any formatting is pushed. Unless isClearFormatting is overridden to return
 * false, it then wraps the subclass's print in a pushed left alignment and font size, and pops
 * both afterwards.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

import app.printer.Alignment;
import app.printer.IntPair;
import app.printer.PrinterException;

import org.simpleframework.xml.Root;

import app.receipt.print.ReceiptPrintState;

import cz.quamefen.heliosmobile.printer.template.items.TemplateItem;

@Root
public abstract class AbstractTableItem<T> extends TemplateItem {

    public abstract T getData(ReceiptPrintState state) throws PrinterException;

    public abstract void print(T data, ReceiptPrintState state) throws PrinterException;

    /**
     * Overridden to false by items that must print in the alignment and size already set around
     * them. It is read once before and once after printing, so it must give the same answer both
     * times or the pushes and pops would not pair up.
     */
    public boolean isClearFormatting() {
        return true;
    }

    @Override
    public final void print(ReceiptPrintState state) throws PrinterException {
        final T data = getData(state);

        IntPair restorePair = new IntPair(1, 1);
        boolean clearFormatting = isClearFormatting();
        if (clearFormatting) {
            // Push left alignment, switching the printer only when it differs from the current one.
            state.ensureLineBreak();
            if (state.alignmentStack.peek() != Alignment.LEFT) {
                state.ensureLineBreak();
                state.printer.setAlignment(Alignment.LEFT);
            }
            state.alignmentStack.push(Alignment.LEFT);
            state.pushFontSize(restorePair);
        }
        print(data, state);
        if (isClearFormatting()) {
            state.popFontSize(restorePair);
            state.popAlignment(Alignment.LEFT);
        }
    }

}
