package cz.quamefen.heliosmobile.printer.template.items.size;

import app.printer.IntPair;

import annotation.Keep;

/**
 * Tag pro zvětšení textu ve šířce.
 */
@Keep
public class WideSizeItem extends AbstractSizeItem {

	@Override
	public IntPair getSize(int times) {
		return new IntPair(times, null);
	}

}
