/*
 * Rule that lets a custom pattern attribute replace its two default byte rows.
 */
package cz.quamefen.heliosmobile.printer.template.items.separators;

import org.simpleframework.xml.Root;

/**
 * Jednoduchá čára.
 */
@Root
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
