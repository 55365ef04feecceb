package cz.quamefen.heliosmobile.printer.template.items.size;

import app.printer.IntPair;

import annotation.Keep;

/**
 * Tag pro zvětšení textu ve výšce.
 */
@Keep
public class HighSizeItem extends AbstractSizeItem {

	@Override
	public IntPair getSize(int times) {
		return new IntPair(null, times);
	}

}
