package cz.quamefen.heliosmobile.printer.template.items.format;

import app.printer.Emphasis;

import annotation.Keep;

/**
 * Tag pro jednoduché podtržení textu.
 */
@Keep
public class SingleUnderlineItem extends AbstractUnderlineItem {

	@Override
	public Emphasis getUnderline() {
		return Emphasis.SINGLE;
	}

}
