/*
 * Shows FilterItem records as checkable rows and keeps their check states in a boolean array
 * parallel to the items list. getView binds each row's CheckHolder to its position and sets the
 * checkbox from the array. The holder's listener writes user changes back into the same array, so
 * the caller reads the choices straight from the array it passed in.
 */
package app.stock;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.activity.BaseActivity;
import app.filter2.FilterItem;

import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing data records which can be selected.
 * 
 *
 */
public final class CheckableListAdapter extends BaseStyledAdapter {

	/**
	 * The caller's array is stored as is, so the caller sees every change; it needs at least
	 * items.size() entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	public final boolean[] checked;
	public final List<FilterItem> items;

	@SuppressWarnings("unchecked")
	public CheckableListAdapter( BaseActivity context, @SuppressWarnings("rawtypes") ArrayList items,
			boolean[] selections)
	{
		super( context);

		this.checked = selections;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem( int position)
	{
		return items.get( position);
	}

	@Override
	public long getItemId( int position)
	{
		return items.get( position).itemId;
	}

  @Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		View		view;
		CheckHolder	holder;

		// initialize view if necessary
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			view = inflater.inflate( R.layout.select_field_item, parent, false);
			CheckBox cb = (CheckBox) view.findViewById( R.id.checkBox);
			holder = new CheckHolder( this, cb);

			view.setTag( holder);
		} else {
			view = convertView;
			holder = (CheckHolder) view.getTag();
		}

		// read data
		FilterItem item = items.get( position);

		// fill in view
		String name = item.label;

		holder.checkBox.setText( name);

		// Position is set before setChecked. setChecked on a recycled row fires the listener
		// already attached, which then writes checked[position] back into itself and changes
		// nothing. In the other order, the previous item's slot would get this item's state.
		holder.position = position;
		boolean checkedState = checked[ position];
		CheckBox cb = holder.checkBox;

		cb.setChecked( checkedState);
    // An item with neither code nor numericValue is drawn in italic; one with either is drawn
    // normal.
    boolean isFilterInactive = (item.code == null && item.numericValue == null);
    cb.setTypeface( null, (isFilterInactive) ? Typeface.ITALIC : Typeface.NORMAL);
    // item.position is used as the left drawable's resource id; 0 shows no drawable.
    cb.setCompoundDrawablesWithIntrinsicBounds( item.position, 0, 0, 0);

    view.setBackgroundResource( styles.backgroundForPosition( position));

		return view;
	}

}
