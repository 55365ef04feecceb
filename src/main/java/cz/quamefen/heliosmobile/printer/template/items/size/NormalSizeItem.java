package cz.quamefen.heliosmobile.printer.template.items.size;

import app.printer.IntPair;

import org.simpleframework.xml.Root;

import org.simpleframework.xml.core.l2_2;

/**
 * Tag pro zpátky vrácení normální velikosti textu.
 */
@Root
public class NormalSizeItem extends AbstractSizeItem {

	@Override
	public IntPair getSize(int times) {
		return new IntPair(1, 1);
	}

	@l2_2
	private void validate() {
		if (getTimes() != null) {
			throw new UnsupportedOperationException("Tag normal nepodporuje atribut times");
		}
	}

}
