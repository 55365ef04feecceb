/*
 * Holds a row's checkbox and the adapter position it shows now. Its constructor attaches a type-0
 * CheckChangeListener that writes check changes back into the adapter's checked array.
 */
package app.stock;

import android.widget.CheckBox;

public final class CheckHolder {

	public final CheckableListAdapter adapter;
	public final CheckBox checkBox;
	public int position;

	public CheckHolder( CheckableListAdapter adapter, CheckBox checkBox)
	{
		this.adapter = adapter;
		this.checkBox = checkBox;

		// install checkbox listener
		this.checkBox.setOnCheckedChangeListener( new CheckChangeListener( 0, this));
	}
}
