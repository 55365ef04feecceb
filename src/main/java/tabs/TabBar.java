/*
 * Builds and tracks tab views inside a horizontal scroll view. Each tab view is tagged with its
 * item id, and selectedId is the single source of the selected state: addTab marks new tabs from
 * it, selectTab rewrites it and re-marks every child, and findSelectedTab looks the tab up by tag.
 * The TabScrollListener runs on every global layout of the scroll view and is also called directly
 * after each selection change. A click only reports the id to listener, so the highlight changes
 * only through selectTab.
 */
package tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.form.PositionListener;
import app.navbar.NavbarItem;

import layout.TabScrollListener;

/**
 * A horizontally scrolling row of tabs. Choosing a tab reports its id to the listener; the
 * selected tab is marked as selected and kept in view.
 */
public final class TabBar {
    public final View scrollView;
    public final View tabContainer;
    public final View separator;
    public final TabScrollListener layoutListener;
    public int selectedId;
    public PositionListener listener;

    public TabBar(HorizontalScrollView scrollView, LinearLayout tabContainer, View separator, int selectedId) {
        this.scrollView = scrollView;
        this.tabContainer = tabContainer;
        this.separator = separator;
        this.selectedId = selectedId;
        this.layoutListener = new TabScrollListener(this);
        // Registered once, here; the listener then runs on every global layout of the scroll view,
        // e.g. once the tabs have been measured.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public void setTabsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden tabs take up no layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        this.scrollView.setVisibility(visibility);
        // separator is optional; when it is null, only the scroll view changes visibility.
        if (this.separator != null) {
            this.separator.setVisibility(visibility);
        }
    }

    /**
     * The item's layout is either a TextView or holds one as android.R.id.text1; it shows the label
     * with the icon on its left.
     */
    public void addTab(NavbarItem item, LayoutInflater inflater) {
        LinearLayout container = (LinearLayout) this.tabContainer;
        View view = inflater.inflate(item.getLayoutResId(), container, false);
        // findViewById may return null; the tab is still added, just without a label or icon.
        TextView label = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        if (label != null) {
            label.setText(item.label);
            label.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0);
        }
        // selectTab and findSelectedTab match this tag with Integer.valueOf(...).equals, so it has
        // to be an Integer of the same value.
        view.setTag(item.id);
        view.setSelected(item.id == this.selectedId);
        // The lambda captures item, so each tab reports its own id; with no listener set, the
        // click is ignored.
        view.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onPageSelected(item.id);
            }
        });
        container.addView(view);
    }

    /**
     * Marks the tab with the given id as selected; false when it already was.
     */
    public boolean selectTab(int id) {
        // The same id returns early, without touching the views or the scroll listener.
        if (id == this.selectedId) {
            return false;
        }
        this.selectedId = id;
        LinearLayout container = (LinearLayout) this.tabContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // equals rather than ==, because getTag returns an Object; a child without a tag is
            // simply deselected.
            child.setSelected(Integer.valueOf(id).equals(child.getTag()));
        }
        // Called directly, so the listener reacts to the new selection without waiting for a
        // layout pass.
        this.layoutListener.onGlobalLayout();
        return true;
    }

    /**
     * Returns null when no child carries selectedId, e.g. before the selected tab has been added.
     */
    public View findSelectedTab() {
        LinearLayout container = (LinearLayout) this.tabContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (Integer.valueOf(this.selectedId).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }
}
