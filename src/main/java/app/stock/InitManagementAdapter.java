/*
 * Lists initialization entities behind a fixed "add new" row at position 0, so adapter position p
 * shows entities[p - 1]. Two view types keep the add row and entity rows from being recycled into
 * each other. Each entity row shows name, URL, user count, timestamp and attachment size on disk.
 * The row at selectedPosition gets the theme background and the selected text color. Callers set
 * entities, selectedPosition and fragment directly, and entities must be set before the list first
 * asks for getCount.
 */
package app.stock;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.forms.AttachmentStorage;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.fragments.InitManagementListFragment;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter se seznamem inicializací.
 * 
 */
public final class InitManagementAdapter extends BaseStyledAdapter {

	/**
	 * One shared format with two decimals, so 1.5 is shown as "1.50".
	 */
	public final static DecimalFormat megabyteFormat = new DecimalFormat( "0.00");

	public List entities;
	/**
	 * This is an adapter position, so the first entity is 1; -1 selects nothing.
	 */
	public int selectedPosition;
	public InitManagementListFragment fragment;

	public InitManagementAdapter( Context context)
	{
		super( context);
	}

	@Override
	public InitializeEntity getItem( int position)
	{
		// Position 0 is the add row and has no entity, so it returns null.
		return (position > 0) ? (InitializeEntity) entities.get( position - 1) : null;
	}

	@Override
	public int getCount()
	{
		// The extra 1 is the add row; with no entities the list still shows that row.
		return entities.size() + 1;
	}

	@Override
	public long getItemId( int position)
	{
		// Ids are plain positions, so they move when entities are inserted or removed.
		return position;
	}

  @Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType( int position)
	{
		return (position == 0) ? 0 : 1;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		View view;

		// initialize view if necessary
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			if (position == 0) {
				int layout = R.layout.init_add_new;
				view = inflater.inflate( layout, parent, false);
			} else {
				view = inflater.inflate( R.layout.init_row, parent, false);
				InitRowHolder holder = new InitRowHolder();
				holder.nameView = (TextView) view.findViewById( R.id.name);
				holder.detailView = (TextView) view.findViewById( R.id.detail);
				holder.dateView = (TextView) view.findViewById( R.id.date);
				holder.countView = (TextView) view.findViewById( R.id.count);
				holder.sizeView = (TextView) view.findViewById( R.id.sizeView);

				view.setTag( holder);
			}
		} else {
			view = convertView;
		}

		// Every row first gets the background for its position; a selected entity row overwrites
		// it below.
		view.setBackgroundResource(styles.backgroundForPosition(position));

		// read data
		if (position > 0) {
			InitRowHolder holder = (InitRowHolder) view.getTag();
			InitializeEntity entity = (InitializeEntity) entities.get( position - 1);

			holder.nameView.setText( entity.getName());
			holder.detailView.setText( entity.getUrl());
			// A count of 3 shows " [3]"; with no users the text is cleared.
			holder.countView.setText( entity.getUsers().size() > 0 ? (" [" + entity.getUsers().size() + "]") : null);
			holder.dateView.setText( entity.getTimestamp().format( "D.M.YYYY hh:mm:ss"));

			if( entity.hasRelatedItems()) {
				holder.sizeView.setEnabled( true);
				// Sizes of storage kinds 1 and 0 are added and recomputed on every bind; 3145728
				// bytes gives 3.0 and shows "3.00 MB".
				long photoSize = new AttachmentStorage( entity, 1).sizeOnDisk();
				long sizeAttachments = new AttachmentStorage( entity, 0).sizeOnDisk() + photoSize;
				double sizeMB = sizeAttachments/1024.0/1024.0;
				holder.sizeView.setText( megabyteFormat.format( sizeMB) + " MB");

			} else {
				holder.sizeView.setEnabled( false);
				holder.sizeView.setText( "");
			}

			// Here position is at least 1, so -1 never matches.
			boolean selected = (selectedPosition != -1) && (position == selectedPosition);
			int colorRes;
			if (selected) {
				view.setBackgroundResource( styles.themeResource);
				colorRes = R.color.management_text_selected;
			} else {
				colorRes = R.color.management_text_normal;
			}

			// The name view is not recolored; only the detail, count, date and size views follow
			// the selection.
			int textColor = ContextCompat.getColor( parent.getContext(), colorRes);

			holder.detailView.setTextColor( textColor);
			holder.countView.setTextColor( textColor);
			holder.dateView.setTextColor( textColor);
			holder.sizeView.setTextColor( textColor);
		}

		return view;
	}

}
