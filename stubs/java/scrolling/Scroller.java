package scrolling;

import android.view.View;

/**
 * Stand-in for a library's horizontal scroller (not served here): scrollToX() moves the view to
 * a horizontal offset.
 */
public class Scroller {
    public final View view;

    public Scroller(View view) {
        this.view = view;
    }

    public int getScrollX() {
        return view.getScrollX();
    }

    public void scrollToX(int x) {
        view.scrollTo(x, view.getScrollY());
    }
}
