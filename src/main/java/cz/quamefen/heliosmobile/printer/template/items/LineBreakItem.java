package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

/**
 * Manuální zalomení řádku.
 */
@Root
public class LineBreakItem extends TemplateItem {
	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 */
	@Override
	public void print(ReceiptPrintState state) throws PrinterException {
		// Marks the next output as starting a new line, matching the single feed below.
		state.lineStart = true;
		state.printer.feed(1);
	}
}
