// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), a library no registry serves here.
// A small working replacement: a menu view lies behind the content view; showing the menu slides the
// content aside by the menu's width, showing the content slides it back. No drag gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    /** Index of the content page among the panel's pages (0 menu, 1 content, 2 secondary menu). */
    public static final int q = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /** Where the menu starts below the top edge (e.g. under an action bar); applied on the next layout. */
    public static final class TouchConfig {
        public Integer baseXHint;
        public boolean hintApplied;
    }

    public final TouchConfig touchConfig = new TouchConfig();
    private final FrameLayout behindFrame;
    private final FrameLayout aboveFrame;
    private final List<View> ignoredViews = new ArrayList<>();
    private View menu;
    private View content;
    private int behindWidth = -1;
    private int shadowWidth;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchmodeMarginThreshold;
    private boolean menuShowing;
    private boolean resizeDisabled;
    private boolean quickReturnEnabled = true;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindFrame = new FrameLayout(context);
        aboveFrame = new FrameLayout(context);
        addView(behindFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(aboveFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behindFrame.removeAllViews();
        menu = view;
        behindFrame.addView(view, new LayoutParams(behindWidth > 0 ? behindWidth : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void setContent(View view) {
        aboveFrame.removeAllViews();
        content = view;
        aboveFrame.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyPosition();
    }

    public View getContent() {
        return content;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        if (menu != null) {
            menu.getLayoutParams().width = width;
            menu.requestLayout();
        }
        applyPosition();
    }

    public void setBehindWidthRes(int resId) {
        setBehindWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        Drawable shadow = getContext().getDrawable(resId);
        aboveFrame.setForeground(shadow);
    }

    public void setShadowWidthRes(int resId) {
        // The width is only stored: the shadow drawable becomes the whole content frame's
        // foreground, unlike SlidingMenu, which draws it as a strip of this width at the content's
        // edge.
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        // Only stored, like the above touch mode: with no drag gestures neither changes anything,
        // unlike SlidingMenu, where they decide which part of the content starts a drag.
        touchmodeMarginThreshold = threshold;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    /** With resizing disabled the content keeps its full width while the menu shows. */
    public void setResizeDisabled(boolean disabled) {
        resizeDisabled = disabled;
        applyPosition();
    }

    /** With quick return a touch on the content beside the open menu closes the menu. */
    public void setQuickReturnEnabled(boolean enabled) {
        quickReturnEnabled = enabled;
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean isSecondaryMenuShowing() {
        return false;
    }

    public void showMenu(boolean animate) {
        // The animate flag is ignored and the content moves at once, while SlidingMenu scrolls it
        // there when animate is true; showContent and toggle behave the same way.
        setShowing(true);
    }

    /** This replacement has no right-hand menu: the main menu is shown. */
    public void showSecondaryMenu(boolean animate) {
        setShowing(true);
    }

    public void showContent(boolean animate) {
        setShowing(false);
    }

    public void toggle() {
        setShowing(!menuShowing);
    }

    private void setShowing(boolean showing) {
        boolean changed = menuShowing != showing;
        menuShowing = showing;
        applyPosition();
        if (changed) {
            if (showing && openedListener != null) {
                openedListener.onOpened();
            } else if (!showing && closedListener != null) {
                closedListener.onClosed();
            }
        }
    }

    private void applyPosition() {
        int offset = menuShowing ? (behindWidth > 0 ? behindWidth : getWidth() * 3 / 4) : 0;
        aboveFrame.setTranslationX(offset);
        LayoutParams params = (LayoutParams) aboveFrame.getLayoutParams();
        int width = menuShowing && !resizeDisabled && getWidth() > offset ? getWidth() - offset : ViewGroup.LayoutParams.MATCH_PARENT;
        if (params.width != width) {
            params.width = width;
            aboveFrame.setLayoutParams(params);
        }
        behindFrame.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!touchConfig.hintApplied) {
            behindFrame.setPadding(0, touchConfig.baseXHint == null ? 0 : touchConfig.baseXHint, 0, 0);
            touchConfig.hintApplied = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        // A touch on the content beside the open menu returns to the content, unless it hits an ignored view.
        if (menuShowing && quickReturnEnabled && event.getAction() == android.view.MotionEvent.ACTION_DOWN
                && event.getX() >= aboveFrame.getTranslationX() && !hitsIgnoredView(event)) {
            showContent(true);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean hitsIgnoredView(android.view.MotionEvent event) {
        android.graphics.Rect bounds = new android.graphics.Rect();
        for (View view : ignoredViews) {
            if (view.getGlobalVisibleRect(bounds) && bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }
}
