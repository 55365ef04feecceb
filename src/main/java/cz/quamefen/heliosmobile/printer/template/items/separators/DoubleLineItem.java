package cz.quamefen.heliosmobile.printer.template.items.separators;

import annotation.Keep;

/**
 * Dvojitá čára.
 */
@Keep
public class DoubleLineItem extends AbstractLineItem {

	@Override
	public boolean isPatternSupported() {
		return false;
	}

	@Override
	public String getFallbackFillChar() {
		return "=";
	}

	@Override
	public byte[][] getPatterns() {
		return new byte[][] { { (byte)0xc6 }, { 0x00 } };
	}
}
