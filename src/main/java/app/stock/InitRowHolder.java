/*
 * Holds the five text views of an init_row view, filled when InitManagementAdapter inflates the
 * row.
 */
package app.stock;

import android.widget.TextView;

public final class InitRowHolder {

	public TextView	nameView;
	public TextView	detailView;
	public TextView	dateView;
	public TextView	countView;
	public TextView  sizeView;

}
