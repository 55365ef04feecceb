/*
 * Enlarges nested items by pushing the font size a subclass computes onto the state before
 * printItems and popping that same size afterwards.
 */
package cz.quamefen.heliosmobile.printer.template.items.size;

import app.printer.IntPair;
import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.printer.template.items.TemplateGroupItem;

/**
 * Tag pro zvětšování textu.
 */
@Root
public abstract class AbstractSizeItem extends TemplateGroupItem {

	@Attribute(required = false)
	private Integer times;

	@Override
	public final void printInternal(ReceiptPrintState state) throws PrinterException {
		// A missing times defaults to 2, and smaller values are raised to 2, so times set to 1 or
		// 0 still gives 2.
		int times = 2;
		if (this.times != null) {
			times = Math.max(2, this.times);
		}

		IntPair size = getSize(times);
		state.pushFontSize(size);
		printItems(state);
		state.popFontSize(size);
	}

	public abstract IntPair getSize(int times);

	public Integer getTimes() {
		return times;
	}
}
