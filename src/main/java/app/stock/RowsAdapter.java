/*
 * List adapter over the LabeledRange list held in an ActionDispatcher's target, with interleaved
 * rows. Even positions show an item's text and icon and are enabled; odd positions show a disabled
 * kind label. Two view types keep recycled views matching their holder.
 */
package app.stock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dialog.LabeledRange;

import app.dispatch2.ActionDispatcher;

import java.util.ArrayList;

public final class RowsAdapter extends BaseAdapter {
	public final ActionDispatcher rows;
	public final Context context;
	
	public RowsAdapter(androidx.appcompat.app.AppCompatActivity _puvodce, ActionDispatcher _seznam) {
		context = _puvodce;
		rows = _seznam;
	}
	
	@Override
	public final int getCount() {
		return ((ArrayList<LabeledRange>) rows.target).size() * 2 - 1;
	}
	
	@Override
	public final Object getItem(final int index) {
		return ((ArrayList<LabeledRange>) rows.target).get(index);
	}

	@Override
	public final long getItemId(final int index) {
		return index;
	}
	
	@Override
	public final int getItemViewType(final int index) {
		return (index % 2 == 0) ? 0 : 1;
	}

	@Override
	public final boolean isEnabled(final int index) {
		return getItemViewType(index) == 0;
	}
	
	@Override
	public final View getView(final int index, View view, final ViewGroup parent) {
		var oneline = isEnabled(index);
		// A view without a RowHolder tag is treated as new and inflated.
		if ((view == null) || (view.getTag() == null)) {
			final var inflater = ((Activity) context).getLayoutInflater();
			if (oneline) {
				view = inflater.inflate(2131492958, parent, false);
				// Enabled even rows get holder type 1 (text and icon), odd rows type 0 (label).
				view.setTag(new RowHolder(view, 1));
			}
			else {
				view = inflater.inflate(2131492959, parent, false);
				view.setTag(new RowHolder(view, 0));
			}
		}
		var holder = (RowHolder) view.getTag();
		// Liché pozice zobrazují popisek následující položky.
		int pos = (index + 1) / 2;
		var item = ((ArrayList<LabeledRange>) rows.target).get(pos);
		holder.bind(item);
		return view;
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
