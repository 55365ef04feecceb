/*
 * Keeps a model's position in step with the integer cislo_radky column; a null value becomes 0.
 */
package app.stock;

// Sloupec cislo_radky určuje pořadí řádky.
public final class RowNumberColumn extends TypedColumn {
	public final RowModel model2;
	
	public RowNumberColumn(final RowModel model) {
		super(model, "cislo_radky", 1);
		model2 = model;
	}
	
	@Override
	public final void setValue(final Object value) {
		model2.position = ((value != null) ? (int) value : 0);
	}
}
