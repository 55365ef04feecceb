/*
 * Stores a Double attribute of a Realization in one of its count fields.
 */
package app.stock;

// Řeší sloupce typu Double.
// Hodnota fieldIndex:
// 0 - pocet
// 1 - pocet_realizovat
public final class NumberColumn extends TypedColumn {
	public final int fieldIndex;
	public final Realization row;
	
	public NumberColumn(final Realization model, final int _fieldIndex) {
		super(model, (_fieldIndex == 1) ? "pocet_realizovat" : "pocet", 0);
		fieldIndex = _fieldIndex;
		row = model;
	}
	
	@Override
	public final void setValue(final Object value) {
		// A null becomes 0.0; index 0 writes expectedCount, every other index realizedCount.
		double val = ((value != null) ? (Double) value : 0.0);
		switch (fieldIndex) {
			case 0:
				row.expectedCount = val;
				break;
			default:
				row.realizedCount = val;
		}
	}
}
