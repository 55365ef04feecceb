/*
 * ArrayAdapter for spinners that picks one- or two-line item and dropdown layouts and gives newly
 * created closed-state views a long-click listener. It can also hide and disable every dropdown
 * entry below firstEnabledPosition; getDropDownView and isEnabled both test the same bound.
 */
package app.stock;

import cz.quamefen.heliosmobile.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A wrapper around ArrayAdapter which can provide different layouts and an automatic supporter of long click.
 * Optionally may skip disabled rows.
 */

public class LongClickArrayAdapter extends ArrayAdapter {
	
	public final View.OnLongClickListener longClickListener;
	public final int firstEnabledPosition;
	
	public LongClickArrayAdapter(final androidx.appcompat.app.AppCompatActivity _host, final Object[] _items, final boolean alt_layout, final View.OnLongClickListener long_click_listener) {
		super(_host, alt_layout ? R.layout.spinner_item_two_line : R.layout.spinner_item, _items);
		longClickListener = long_click_listener;
		// With 0 no entry is hidden or disabled.
		firstEnabledPosition = 0;
		setDropDownViewResource(alt_layout ? R.layout.spinner_dropdown_item_two_line : R.layout.spinner_dropdown_item);
	}
	
	/**
	 * Items before first_enabled_position are hidden and disabled.
	 */
	
	public LongClickArrayAdapter(final Context _context, final List _items, final boolean using_item_header_layout, final View.OnLongClickListener long_click_listener, final int first_enabled_position) {
		super(_context, using_item_header_layout ? R.layout.spinner_item_two_line : R.layout.spinner_item, _items);
		longClickListener = long_click_listener;
		firstEnabledPosition = first_enabled_position;
		setDropDownViewResource(using_item_header_layout ? R.layout.spinner_dropdown_item_two_line : R.layout.spinner_dropdown_item);
	}
	
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (position < firstEnabledPosition) {
			// Hidden disabled item
			final TextView hidden = new TextView(getContext());
			convertView = hidden;
			convertView.setVisibility(View.GONE);
			hidden.setHeight(0);
		}
		else {
			// Once some entries are hidden, a recycled view may be one of those empty TextViews,
			// so recycling is refused and ArrayAdapter inflates a new dropdown view.
			if (firstEnabledPosition != 0) {
				// Do not check for old view.
				convertView = null;
			}
			convertView = super.getDropDownView(position, convertView, parent);
		}
		return convertView;
	}
	
	@Override
	public final View getView(int position, View old_view, ViewGroup parent) {
		final View result = super.getView(position, old_view, parent);
		if (longClickListener != null) {
			// Only freshly inflated views get the listener; a recycled view already carries the
			// one set when it was created.
			if (old_view == null) {
				result.setLongClickable(true);
				result.setOnLongClickListener(longClickListener);
			}
		}
		return result;
	}
	
	@Override public final boolean isEnabled(int position) {
		// With firstEnabledPosition 2, positions 0 and 1 are disabled and 2 onward enabled.
		return position >= firstEnabledPosition;
	}
}
