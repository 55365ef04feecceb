package app.stock;

import android.view.View;

import androidx.annotation.NonNull;

import app.dispatch2.m0_2;

/**
 * Row holder that keeps its adapter. Subclasses fill the views from a RowModel in bind.
 */
public abstract class BaseRowHolder extends m0_2 {
	@NonNull
	public final RowListAdapter owner;
	
	public BaseRowHolder(final RowListAdapter _owner, final View view) {
		super(view);
		f5.g.f(view, "itemView");
		owner = _owner;
	}
	
	public abstract void bind(@NonNull final RowModel model);
}
