/*
 * Underline tag that supplies the double emphasis style; AbstractUnderlineItem does the stacking
 * and printer calls.
 */
package cz.quamefen.heliosmobile.printer.template.items.format;

import app.printer.Emphasis;

import org.simpleframework.xml.Root;

/**
 * Tag pro dvojité podtržení textu.
 */
@Root
public class DoubleUnderlineItem extends AbstractUnderlineItem {

	@Override
	public Emphasis getUnderline() {
		return Emphasis.DOUBLE;
	}

}
