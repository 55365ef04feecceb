package cz.quamefen.heliosmobile.printer.template.items.separators;

import annotation.Keep;

/**
 * Jednoduchá čára.
 */
@Keep
public class SingleLineItem extends AbstractLineItem {

	@Override
	public boolean isPatternSupported() {
		return true;
	}

	@Override
	public byte[][] getPatterns() {
		return new byte[][] { { 0x18 }, { 0x00 } };
	}
}
