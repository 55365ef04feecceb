package x4;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for an obfuscated form view (its library is not known): a layout holding its input
 * field H, which DispatchTask kind 25 refocuses.
 */
public class d extends FrameLayout {
    public final View H;

    public d(Context context, View field) {
        super(context);
        this.H = field;
        addView(field);
    }
}
