/*
 * A list adapter for lookup choices. It passes false, the long-click listener and the row layout
 * to its base adapter, and records whether an empty choice is allowed.
 */
package app.form2;

import android.content.Context;

import java.util.ArrayList;

import app.settings.ItemLongClickListener;
import app.stock.LongClickArrayAdapter;

public final class LookupAdapter extends LongClickArrayAdapter {
    public static final int noSelection = 0;
    public final boolean allowEmpty;

    public LookupAdapter(Context context, ArrayList options, ItemLongClickListener listener, int layout, boolean allowEmpty) {
        super(context, options, false, listener, layout);
        this.allowEmpty = allowEmpty;
    }
}
