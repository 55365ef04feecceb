/*
 * Forwards row updates to a weakly held listener and returns false once that listener is
 * collected, so RowModel removes the wrapper.
 */
package app.table;

import app.ui2.WeakValueHolder;

public final class WeakRowUpdateListener extends WeakValueHolder implements RowUpdateListener {

	public WeakRowUpdateListener(Object target) {
		super(target);
	}
	
	@Override public final boolean onRowUpdated(RowModel row, int index, boolean dirtyChanged) {
		
		RowUpdateListener l = (RowUpdateListener) ref.get();
		if (l != null)
			return l.onRowUpdated(row, index, dirtyChanged);
		else
			return false;
	}

}
