/*
 * Shows ListItem entries as single text rows with an icon on the left. The icon resource is found
 * by passing each item's icon key to one FolderIconResolver, built with the activity and 3. Rows
 * are recycled through TitleHolder, and every bind sets the title, the icon and the background for
 * that position.
 */
package app.stock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.ui2.FolderIconResolver;

import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter zobrazující položky s ikonami.
 *
 */
public final class IconListAdapter extends BaseStyledAdapter {

	public final FolderIconResolver iconResolver;
	/**
	 * The raw list is cast without a check, so an element that is not a ListItem fails only when
	 * getItemId or getView casts it.
	 */
	public final List<ListItem> items;

	@SuppressWarnings("unchecked")
	public IconListAdapter( BaseActivity context, @SuppressWarnings("rawtypes") ArrayList items)
	{
		super( context);
		// One resolver is built per adapter and reused for every row bind.
		iconResolver = new FolderIconResolver( context, 3);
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
		// The item's int id is widened to the long the list expects.
		return items.get( position).getId();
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
		TitleHolder	holder;

		// initialize view if necessary
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			view = inflater.inflate( R.layout.folder_type_item, parent, false);
			holder = new TitleHolder( //
					(TextView) view.findViewById( R.id.textView));

			view.setTag( holder);
		} else {
			view = convertView;
			holder = (TitleHolder) view.getTag();
		}

		// read data
		ListItem item = items.get( position);

		// fill in view
		holder.title.setText( item.getTitle());

		int iconRes = iconResolver.resolveIconId( item.getIconKey());

		// The icon is drawn as a left compound drawable of the title, so the row needs no separate
		// image view.
		holder.title.setCompoundDrawablesWithIntrinsicBounds( iconRes, 0, 0, 0);

		view.setBackgroundResource( styles.backgroundForPosition( position));

		return view;
	}

}
