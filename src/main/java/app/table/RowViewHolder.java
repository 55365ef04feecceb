/*
 * Holds a row's cell views. On a row update it rewrites the changed cell and, if the dirty state
 * flipped, greys every cell. It returns false once it shows another row, so that row drops it.
 */
package app.table;

import grid.CellView;

import java.lang.ref.WeakReference;

/**
 * View holder for a table row
 */
public final class RowViewHolder extends PagerItems implements RowUpdateListener {
	public RowViewHolder(CellView[] items) {
		super(items);
	}
	
	/**
	 * Set by TableAdapter.getView to the row last bound to this holder.
	 */
	public WeakReference rowRef;
	
	@Override public final boolean onRowUpdated(RowModel row, int index, boolean dirtyChanged) {
		Object r = rowRef != null ? rowRef.get() : null;
		if (r != row)
			return false;
		
		CellView[] cells = this.items;
		cells[index].setText(row.getDisplayText(index));
		if (dirtyChanged) {
			for (int i = 0, n = cells.length; i < n; i++)
				cells[i].setGreyedOut(row.dirty);
		}
		return true;
	}
}
