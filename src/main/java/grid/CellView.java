/*
 * A plain TextView whose only addition changes its alpha.
 */
package grid;

import android.content.Context;
import android.widget.TextView;

/**
 * One cell of a table row.
 */
public final class CellView extends TextView {
    public CellView(Context context) {
        super(context);
    }

    /** Rows kept only because they are selected, although they fail the filters, are shown greyed. */
    public void setGreyedOut(boolean greyedOut) {
        // Only the opacity changes; text, size and click handling stay as they were.
        setAlpha(greyedOut ? 0.5f : 1.0f);
    }
}
