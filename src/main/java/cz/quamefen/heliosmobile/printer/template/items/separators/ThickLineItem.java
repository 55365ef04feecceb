package cz.quamefen.heliosmobile.printer.template.items.separators;

import annotation.Keep;

/**
 * Tlustá čára.
 */
@Keep
public class ThickLineItem extends AbstractLineItem {

	@Override
	public boolean isPatternSupported() {
		return false;
	}

	@Override
	public byte[][] getPatterns() {
		return new byte[][] { { 0x3c }, { 0x00 } };
	}
}
