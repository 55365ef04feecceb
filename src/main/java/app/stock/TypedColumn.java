/*
 * Reads the bound attribute with the Record getter that fits mode, and always registers plain
 * value listeners through BaseColumn's int constructor.
 */
package app.stock;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

import app.datastore.Record;

// Hodnota mode: 0 - Double, 1 - Integer, jinak String.
public abstract class TypedColumn extends BaseColumn {
	
	public TypedColumn(@NonNull final RowModel model, @NonNull final String column, final int _mode) {
		// Passing the int 1 selects plain value listeners in BaseColumn.
		super(model, column, 1);
		mode = _mode;
	}
	
	public final int mode;
	
	@Override
	public final Object readValue(@NonNull final Record row) {
		switch (mode) {
			case 1:
				Intrinsics.checkNotNullParameter(row, "row");
				final Integer value = row.getInteger(column);
				// A null integer becomes 0, so setValue never sees null in this mode.
				return ((value == null) ? 0 : value);
			case 0:
				Intrinsics.checkNotNullParameter(row, "row");
				// 0.0 is passed as the default for a missing value.
				return row.getDoubleOrDefault(0.0, column);
			default:
				Intrinsics.checkNotNullParameter(row, "row");
				return row.getString(column);
		}
	}
}
