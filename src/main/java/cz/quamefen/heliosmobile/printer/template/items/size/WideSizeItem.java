package cz.quamefen.heliosmobile.printer.template.items.size;

import app.printer.IntPair;

import org.simpleframework.xml.Root;

/**
 * Tag pro zvětšení textu ve šířce.
 */
@Root
public class WideSizeItem extends AbstractSizeItem {

	@Override
	public IntPair getSize(int times) {
		return new IntPair(times, null);
	}

}
