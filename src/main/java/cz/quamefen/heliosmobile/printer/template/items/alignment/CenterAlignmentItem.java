/*
 * Alignment tag whose nested items print centered; the base class does the stacking, printer calls
 * and restoring.
 */
package cz.quamefen.heliosmobile.printer.template.items.alignment;

import app.printer.Alignment;

import org.simpleframework.xml.Root;

/**
 * Tag pro zarovnání do středu.
 */
@Root
public class CenterAlignmentItem extends AbstractAlignmentItem {

	@Override
	public Alignment getAlignment() {
		return Alignment.CENTER;
	}

}
