/*
 * Lists GadgetState entries as rows with a title, a checkbox bound to the gadget's expanded flag,
 * and a settings button. Rows are recycled through CheckRowHolder. Each bind sets the checkbox
 * from expanded and then attaches a new type-1 CheckChangeListener for the row's current item, so
 * toggling changes only that gadget's flag.
 */
package app.stock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.dialog.GadgetState;
import app.gadget.ActionClickListener;

import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;

/**
 * Adapter se zaškrtávacími položkami gadgetů.
 * 
 *
 */
public final class CheckboxListAdapter extends BaseStyledAdapter implements android.widget.ListAdapter {

	public final ArrayList items;

	public CheckboxListAdapter( BaseActivity context, @SuppressWarnings("rawtypes") ArrayList items)
	{
		super( context);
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
		// Row ids are the gadget's HegId, but hasStableIds below still reports false.
		return ((GadgetState) items.get( position)).gadget.getHegId();
	}

  @Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		View			view;
		CheckRowHolder	holder;

		// initialize view if necessary
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			view = inflater.inflate( R.layout.select_gadget_item, parent, false);
			CheckBox cb = (CheckBox) view.findViewById( R.id.gadgetCheckBox);
			TextView tv = (TextView) view.findViewById( R.id.textView);
			// The settings listener is created once per inflated view with that view's checkbox,
			// and it stays with the view when the view is recycled.
			view.findViewById( R.id.settings).setOnClickListener( new ActionClickListener( 2, cb));
			holder = new CheckRowHolder( tv, cb);

			view.setTag( holder);
		} else {
			view = convertView;
			holder = (CheckRowHolder) view.getTag();
		}

		// read data
		GadgetState item = (GadgetState) items.get( position);

		// fill in view
		String name = item.gadget.getName();

		holder.title.setText( name);

		CheckBox cb = holder.checkBox;

		// remove listener temporarily
		cb.setOnCheckedChangeListener( null);
		cb.setChecked( item.expanded);
		cb.setOnCheckedChangeListener( new CheckChangeListener( 1, item));

		view.setBackgroundResource( styles.backgroundForPosition( position));

		return view;
	}

	@Override
	public boolean hasStableIds()
	{
		// Reporting no stable ids makes the list match rows by position, not by HegId.
		return false;
	}

}
