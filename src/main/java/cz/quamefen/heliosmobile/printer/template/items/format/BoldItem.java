/*
 * Prints nested items in bold, switching bold on in the print state before printItems and off
 * after it.
 */
package cz.quamefen.heliosmobile.printer.template.items.format;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.printer.template.items.TemplateGroupItem;

/**
 * Tag pro tučný text.
 */
@Root
public class BoldItem extends TemplateGroupItem {

	@Override
	public void printInternal(ReceiptPrintState state) throws PrinterException {
		state.setBold(true);

		printItems(state);

		state.setBold(false);
	}

}
