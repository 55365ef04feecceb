/*
 * Alignment tag whose nested items print right-aligned; the base class does the stacking, printer
 * calls and restoring.
 */
package cz.quamefen.heliosmobile.printer.template.items.alignment;

import app.printer.Alignment;

import org.simpleframework.xml.Root;

/**
 * Tag pro zarovnání do prava.
 */
@Root
public class RightAlignmentItem extends AbstractAlignmentItem {

	@Override
	public Alignment getAlignment() {
		return Alignment.RIGHT;
	}

}
