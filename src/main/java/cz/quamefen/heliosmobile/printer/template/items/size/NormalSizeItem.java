/*
 * Size tag that resets nested items to 1 by 1; its validate hook rejects a times attribute when
 * the XML is read, because getSize ignores that value.
 */
package cz.quamefen.heliosmobile.printer.template.items.size;

import app.printer.IntPair;

import org.simpleframework.xml.Root;

import org.simpleframework.xml.core.Validate;

/**
 * Tag pro zpátky vrácení normální velikosti textu.
 */
@Root
public class NormalSizeItem extends AbstractSizeItem {

	@Override
	public IntPair getSize(int times) {
		return new IntPair(1, 1);
	}

	@Validate
	private void validate() {
		if (getTimes() != null) {
			throw new UnsupportedOperationException("Tag normal nepodporuje atribut times");
		}
	}

}
