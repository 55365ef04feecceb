/*
 * Applies an underline style to nested items through the shared clearStack of emphasis values. It
 * calls setEmphasis only when the style changes, and after the children it restores the previous
 * emphasis once it has checked that this item's style is still on top.
 */
package cz.quamefen.heliosmobile.printer.template.items.format;

import app.printer.Emphasis;
import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.printer.template.items.TemplateGroupItem;

import java.util.Stack;

/**
 * Tag pro podtržení textu.
 */
@Root
public abstract class AbstractUnderlineItem extends TemplateGroupItem {

	@Override
	public void printInternal(ReceiptPrintState state) throws PrinterException {
		Emphasis underline = getUnderline();
		Stack<Emphasis> clearStack = state.clearStack;

		if (clearStack.peek() != underline) {
			state.printer.setEmphasis(underline);
		}

		clearStack.push(underline);

		printItems(state);

		underline = getUnderline();
		// A stack of size 1 holds only its base entry, which must not be popped, and the top must
		// still be this style; unbalanced nested items therefore raise an exception.
		if (clearStack.size() == 1 || clearStack.peek() != underline) {
			throw new PrinterException("Nepovolená práce s podtržením textu.");
		}

		clearStack.pop();
		Emphasis previous = clearStack.peek();

		if (previous != underline) {
			state.printer.setEmphasis(previous);
		}
	}

	public abstract Emphasis getUnderline();
}
