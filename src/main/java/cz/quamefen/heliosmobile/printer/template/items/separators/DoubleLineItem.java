/*
 * Double rule that rejects a custom pattern, prints its two default byte rows on byte printers,
 * and falls back to equals signs on other printers.
 */
package cz.quamefen.heliosmobile.printer.template.items.separators;

import org.simpleframework.xml.Root;

/**
 * Dvojitá čára.
 */
@Root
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
