/*
 * Rule with two fixed default byte rows that rejects a custom pattern attribute.
 */
package cz.quamefen.heliosmobile.printer.template.items.separators;

import org.simpleframework.xml.Root;

/**
 * Tlustá čára.
 */
@Root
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
