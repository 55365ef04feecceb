/*
 * Stores a String attribute of a Realization as its serial number, code or realized flag, chosen
 * by fieldIndex.
 */
package app.stock;

import kotlin.jvm.internal.Intrinsics;

// Řeší sloupec typu String.
// Hodnota fieldIndex:
// 0 - vyrobni_cislo
// 1 - carovy_dmx_kod
// 2 - realizovat
public final class TextColumn extends TypedColumn {
	public final int fieldIndex;
	public final Realization row;
	
	public TextColumn(final Realization model, final int _fieldIndex) {
		super(model,
			  (_fieldIndex == 1) ? "carovy_dmx_kod" :
			  (_fieldIndex == 2) ? "realizovat" : "vyrobni_cislo",
			  2);
		fieldIndex = _fieldIndex;
		row = model;
	}
	
	@Override
	public final void setValue(final Object value) {
		String sval = (String) value;
		switch (fieldIndex) {
			case 0:
				row.serialNumber = sval;
				break;
			case 1:
				row.dmxCode = sval;
				break;
			default:
				// Only the exact string "A" means realized, and null or anything else does not;
				// cachedStatus is dropped only when the flag actually changes.
				boolean bval = Intrinsics.areEqual(sval, "A");
				if (row.realized != bval) {
					row.cachedStatus = null;
					row.realized = bval;
				}
		}
	}
}
