/*
 * Binds one attribute of a Record to a RowModel. bindRow reads the attribute, hands it to the
 * subclass through setValue, adds the column to the model's columns and registers a
 * ThreadLocalChangeListener wrapping it. Each later change runs readValue and setValue again, then
 * asks the model's adapter to redraw that one row.
 */
package app.stock;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

import app.datastore.ChangeListener;
import app.datastore.Record;
import app.datastore.ThreadLocalChangeListener;

public abstract class BaseColumn implements ChangeListener	{
	@NonNull
	public final RowModel model;
	@NonNull
	public final String column;
	
	// 1 - addListener, jinak addAttributeListener
	public int listenerMode;
	
	/**
	 * Always uses attribute listeners, whatever the flag says.
	 */
	public BaseColumn(@NonNull final RowModel _model, @NonNull final String _column, final boolean pos_or_value) {
		this(_model, _column, '\0');
		listenerMode = 0;
	}
	
	public BaseColumn(@NonNull final RowModel _model, @NonNull final String _column, final int _mode) {
		this(_model, _column, '\0');
		listenerMode = _mode;
	}
	
	/**
	 * The char argument carries no data; it only tells this overload apart from the int one.
	 */
	public BaseColumn(@NonNull final RowModel _model, @NonNull final String _column, final char reserved) {
		Intrinsics.checkNotNullParameter(_column, "column");
		model = _model;
		column = _column;
	}
	
	public abstract void setValue(final Object value);
	
	public Object readValue(@NonNull final Record row) {
		Intrinsics.checkNotNullParameter(row, "row");
		return row.getAttribute(column);
	}
	
	public final void bindRow(@NonNull final Record row) {
		setValue(readValue(row));
		(model.columns).add(this);
		attachListener(row, new ThreadLocalChangeListener(this));
	}
	
	public final void attachListener(@NonNull final Record row, @NonNull final ThreadLocalChangeListener listener) {
		switch (listenerMode) {
			case 1:
				row.addListener(column, listener);
				break;
			default:
				row.addAttributeListener(column, listener);
		}
	}
	
	@Override public final void onFieldChanged(@NonNull final Record record, @NonNull final String name) {
		Intrinsics.checkNotNullParameter(record, "row");
		Intrinsics.checkNotNullParameter(name, "key");
		setValue(readValue(record));
		// index stays -1 until a list adapter numbers the model in submitList, so a change before
		// that updates the fields without a redraw.
		int index = model.index;
		if (index >= 0) {
			// Oznámí adaptéru změnu řádky
			model.adapter.notifyItemRangeChanged(index, 1);
		}
	}
}
