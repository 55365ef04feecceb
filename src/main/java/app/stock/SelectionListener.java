package app.stock;

import app.table.FileSelection;

/**
 * Listener watching user's interaction with list adapters. 
 */
public interface SelectionListener {

	/**
	 * fs carries the single selected record id.
	 */
	public void onItemSelected( FileSelection fs);

	/**
	 * longClick is true for a long press on the header, false for a tap.
	 */
	public void onHeaderToggled( boolean longClick);

	/**
	 * position counts the header row.
	 */
	public void onButtonClicked( int position);

}
