/*
 * Applies the alignment chosen by a subclass to nested items, pushing it on the state's alignment
 * stack around the children and letting the state pop it afterwards.
 */
package cz.quamefen.heliosmobile.printer.template.items.alignment;

import app.printer.Alignment;
import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.printer.template.items.TemplateGroupItem;

/**
 * Tag pro změnu zarovnání textu.
 */
@Root
public abstract class AbstractAlignmentItem extends TemplateGroupItem {

	@Override
	public final void printInternal(ReceiptPrintState state) throws PrinterException {
		Alignment alignment = getAlignment();

		// Only a change of alignment reaches the printer, and ensureLineBreak runs before it so
		// the switch starts on a fresh line.
		if (state.alignmentStack.peek() != alignment) {
			state.ensureLineBreak();
			state.printer.setAlignment(alignment);
		}

		state.alignmentStack.push(alignment);

		printItems(state);
		state.popAlignment(getAlignment());
	}

	public abstract Alignment getAlignment();
}
