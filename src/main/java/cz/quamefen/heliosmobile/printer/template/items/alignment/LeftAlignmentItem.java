package cz.quamefen.heliosmobile.printer.template.items.alignment;

import app.printer.Alignment;

import org.simpleframework.xml.Root;

/**
 * Tag pro zarovnání do leva (standardní zarovnání).
 */
@Root
public class LeftAlignmentItem extends AbstractAlignmentItem {

	/**
	 * Every child of this tag is printed left-aligned.
	 */
	@Override
	public Alignment getAlignment() {
		return Alignment.LEFT;
	}

}
