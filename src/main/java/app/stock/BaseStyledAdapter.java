/*
 * BaseAdapter base that stores its Context and builds one ListStyles from it at construction.
 */
package app.stock;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class BaseStyledAdapter extends BaseAdapter {
	public final Context context;
	
	public BaseStyledAdapter(final Context _kontext) {
		context = _kontext;
		styles = new ListStyles(_kontext);
	}
	
	public final ListStyles styles;
}
