package autoscroll;

import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for androidx.core ListViewAutoScrollHelper's private state: whether it animates, the
 * ramp, the touched view and the list it scrolls.
 */
public abstract class EdgeScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final EdgeScrollState scrollState = new EdgeScrollState();
    public final View targetView;
    public final ListView listView;

    public EdgeScroller(View targetView, ListView listView) {
        this.targetView = targetView;
        this.listView = listView;
    }

    /** Whether the list can still scroll the way the touch asks. */
    public abstract boolean shouldAnimate();
}
