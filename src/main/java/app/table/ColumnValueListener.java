/*
 * Reloads one column of a RowModel when its record field changes, recomputes the row's dirty flag
 * where needed, and forwards the update to the row's listeners.
 */
package app.table;

import app.datastore.ChangeListener;
import app.datastore.Record;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;

import java.util.Iterator;

public final class ColumnValueListener implements app.datastore.ChangeListener {
	public final int columnIndex;
	public final ColumnMetadata column;
	public final RowModel owner;
	
	public ColumnValueListener(RowModel owner, int index, ColumnMetadata column) {
		this.owner = owner;
		this.columnIndex = index;
		this.column = column;
	}

	@Override public final void onFieldChanged(Record sender, String fieldName) {
		
		boolean dirtyChanged;
		boolean wasDirty = owner.dirty;
		owner.loadValue(columnIndex, column);
		// Dirty is recomputed only for the selected row, and only if it was dirty or this column's
		// filter has a selection; e.g. a selected row that now fails a filter becomes dirty and
		// dirtyChanged is true.
		if (owner.model.selectedId == owner.source.slaveId && (wasDirty || !owner.model.columns[columnIndex].filterEditor.isEmptySelection())) {
			dirtyChanged = wasDirty != (owner.dirty = !owner.passesFilters());
		}
		else {
			dirtyChanged = false;
		}
		
		// Listeners that return false are removed during the loop through the iterator.
		for (Iterator i = owner.listeners.iterator(); i.hasNext();) {
			if (!((WeakRowUpdateListener)i.next()).onRowUpdated(owner, columnIndex, dirtyChanged))
				i.remove();
		}
	}

}
