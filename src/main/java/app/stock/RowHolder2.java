/*
 * Holds a SelectableListAdapter row's title, button and current adapter position, which the
 * button's listener reads at click time.
 */
package app.stock;

import android.widget.Button;
import android.widget.TextView;

public final class RowHolder2 {
    public TextView title;
	public Button button;
	public int position;
}
