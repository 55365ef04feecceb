package cz.quamefen.heliosmobile.printer.template.items.alignment;

import app.printer.Alignment;

import annotation.Keep;

/**
 * Tag pro zarovnání do prava.
 */
@Keep
public class RightAlignmentItem extends AbstractAlignmentItem {

	/**
	 * Every child of this tag is printed right-aligned.
	 */
	@Override
	public Alignment getAlignment() {
		return Alignment.RIGHT;
	}

}
