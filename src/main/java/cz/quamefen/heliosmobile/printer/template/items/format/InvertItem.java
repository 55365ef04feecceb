/*
 * Prints nested items inverted by setting the state's inverse flag before printItems and clearing
 * it afterwards, so text after the tag prints normally again.
 */
package cz.quamefen.heliosmobile.printer.template.items.format;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.printer.template.items.TemplateGroupItem;

/**
 * Tag pro inverzní (udělá bílý text na černém pozadí).
 */
@Root
public class InvertItem extends TemplateGroupItem {

	@Override
	public void printInternal(ReceiptPrintState state) throws PrinterException {
		state.setInverse(true);
		printItems(state);
		state.setInverse(false);
	}
}
