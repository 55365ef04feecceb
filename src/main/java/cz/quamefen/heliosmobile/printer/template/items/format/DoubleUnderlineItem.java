package cz.quamefen.heliosmobile.printer.template.items.format;

import app.printer.Emphasis;

import annotation.Keep;

/**
 * Tag pro dvojité podtržení textu.
 */
@Keep
public class DoubleUnderlineItem extends AbstractUnderlineItem {

	@Override
	public Emphasis getUnderline() {
		return Emphasis.DOUBLE;
	}

}
