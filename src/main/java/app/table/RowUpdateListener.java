package app.table;

/**
 * index is the changed column. dirtyChanged is true when the row's filter-failing state flipped.
 */
public interface RowUpdateListener {
	/**
	 * @param	row model změněného řádku
	 * @return	false pro odstranění tohoto posluchače
	 */
	boolean onRowUpdated(RowModel row, int index, boolean dirtyChanged);
}
