/*
 * Underline tag that supplies the single emphasis style; AbstractUnderlineItem does the stacking
 * and printer calls.
 */
package cz.quamefen.heliosmobile.printer.template.items.format;

import app.printer.Emphasis;

import org.simpleframework.xml.Root;

/**
 * Tag pro jednoduché podtržení textu.
 */
@Root
public class SingleUnderlineItem extends AbstractUnderlineItem {

	@Override
	public Emphasis getUnderline() {
		return Emphasis.SINGLE;
	}

}
