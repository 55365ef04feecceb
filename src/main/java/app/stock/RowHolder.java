/*
 * Holds the one TextView of a RowsAdapter row and fills it from a LabeledRange, either as a kind
 * label or as text with a left icon.
 */
package app.stock;

import cz.quamefen.heliosmobile.R;
import android.view.View;
import android.widget.TextView;

import app.dialog.LabeledRange;

public final class RowHolder {
	public final int type;
	public final TextView label;
	
	public RowHolder(final View _view, final int _type) {
		type = _type;
		// Type 1 rows show text2, every other type text1.
		switch (type) {
			case 1:
				label = _view.findViewById(R.id.text2);
				break;
			default:
				label = _view.findViewById(R.id.text1);
		}
	}
	
	// Typ 0 zobrazuje popisek podle druhu položky, ostatní typy text s ikonou.
	
	public final void bind(final LabeledRange item) {
		if (type == 0) {
			var text = label;
			var context = text.getContext();
			// end picks the label: 1 and 2 show fixed strings, 3 to 5 show a prefix string
			// followed directly by hint, and anything else hides the view.
			switch (item.end) {
				default:
					text.setVisibility(View.GONE);
					break;
				case 1:
					text.setVisibility(View.VISIBLE);
					text.setText(R.string.template_fixed);
					break;
				case 2:
					text.setVisibility(View.VISIBLE);
					text.setText(R.string.template_hidden);
					break;
				case 3:
					text.setVisibility(View.VISIBLE);
					text.setText(context.getString(R.string.template_local) + item.hint);
					break;
				case 4:
					text.setVisibility(View.VISIBLE);
					text.setText(context.getString(R.string.template_group) + item.hint);
					break;
				case 5:
					text.setVisibility(View.VISIBLE);
					text.setText(context.getString(R.string.template_created) + item.hint);
					break;
			}
		}
		else {
			var text = label;
			text.setText(item.text);
			// start is a drawable resource id placed left of the text; 0 shows none.
			text.setCompoundDrawablesWithIntrinsicBounds(item.start, 0, 0, 0);
		}
	}
}
