/*
 * Caches the seven text views of a row so that rebinding does not look them up again; all start
 * null.
 */
package app.stock;

import android.widget.TextView;

/**
 * Views of one row of GroupAdapter, kept in the row's tag.
 */
public final class GroupRowHolder {
	public TextView titleView;
	public TextView subtitleView;
	public TextView quantityView;
	public TextView countView;
	public TextView taxView;
	public TextView priceView;
	public TextView totalView;
}
