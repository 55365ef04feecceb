/*
 * After every layout pass, scrolls the bar's horizontal scroll view just far enough to show the
 * selected tab; it does nothing when no tab is selected or the tab is already fully visible.
 */
package layout;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import tabs.TabBar;

/**
 * Keeps the selected tab of a tab bar within its scroll view after each layout.
 */
public final class TabScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TabBar bar;

    public TabScrollListener(TabBar bar) {
        this.bar = bar;
    }

    @Override
    public void onGlobalLayout() {
        View tab = this.bar.findSelectedTab();
        if (tab == null) {
            return;
        }
        HorizontalScrollView scroll = (HorizontalScrollView) this.bar.scrollView;
        int left = scroll.getScrollX();
        // The visible window runs from scrollX to scrollX plus width; with width 300, scrollX 100
        // and a tab right edge of 450, it scrolls to 150 so the two right edges meet.
        int right = left + scroll.getWidth();
        // The left edge is checked first, so a tab wider than the view is aligned by its left
        // edge.
        if (tab.getLeft() < left) {
            scroll.smoothScrollTo(tab.getLeft(), 0);
        } else if (tab.getRight() > right) {
            scroll.smoothScrollTo(tab.getRight() - scroll.getWidth(), 0);
        }
    }
}
