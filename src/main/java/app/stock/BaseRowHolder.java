/*
 * ViewHolder base for RowListAdapter rows: it keeps the owning adapter, and onBindViewHolder calls
 * bind with the RowModel at the holder's position.
 */
package app.stock;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRowHolder extends RecyclerView.ViewHolder {
	@NonNull
	public final RowListAdapter owner;
	
	public BaseRowHolder(final RowListAdapter _owner, final View view) {
		super(view);
		Intrinsics.checkNotNullParameter(view, "itemView");
		owner = _owner;
	}
	
	public abstract void bind(@NonNull final RowModel model);
}
