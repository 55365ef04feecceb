/*
 * Hosts an activity's layout inside a SlidingMenu through a SlidingActivityHelper. onCreate builds
 * the helper and inflates the menu. The subclass then calls setContentView and
 * setBehindContentView, which record the content and behind views on the helper. onPostCreate
 * checks that both views were set, moves the window's content view into the menu and puts the menu
 * in the decor view. It then posts a task that restores the pane that was open when state was
 * saved.
 */
package app.sliding;


import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.activity.BaseActivity;

public abstract class SlidingActivity extends BaseActivity {
    public SlidingActivityHelper slidingHelper;

    /**
     * Searches the activity's own hierarchy first, then the sliding menu, so views in the behind
     * layout resolve the same way; returns null when neither has the id.
     */
    @Override
    public final <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v != null) return v;
        View menu = (SlidingMenu) slidingHelper.slidingMenu;
        if (menu != null) {
            T found = menu.findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SlidingActivityHelper slidingActivity = new SlidingActivityHelper();
        slidingActivity.activity = this;
        slidingHelper = slidingActivity;
        // Inflates the sliding menu layout.
        slidingActivity.slidingMenu = (SlidingMenu) LayoutInflater.from(this).inflate(2131493011, null);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // getClass() only dereferences the helper, so this throws NullPointerException if onCreate
        // has not created it.
        slidingHelper.getClass();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SlidingActivityHelper slidingActivity = slidingHelper;
        // Both views must be set during onCreate; onPostCreate runs after it and fails fast if
        // either is missing.
        if ((View) slidingActivity.behind == null || (View) slidingActivity.content == null) {
            throw new IllegalStateException("Both setBehindContentView must be called in onCreate in addition to setContentView.");
        }

        SlidingMenu slidingMenu = (SlidingMenu) slidingActivity.slidingMenu;
        slidingMenu.getClass();
        // A menu that already has a parent cannot be added to the decor view a second time.
        if (slidingMenu.getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        Activity activity = (Activity) slidingActivity.activity;
        // The theme's window background is copied onto the content view, because that view leaves
        // the decor view and is drawn inside the menu.
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int resourceId = attributes.getResourceId(0, 0);
        attributes.recycle();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View childAt = decorView.getChildAt(0);
        ViewGroup content = (ViewGroup) childAt;
        content.setBackgroundResource(resourceId);
        // The content must leave the decor view before the menu can adopt it; the menu then takes
        // its place in the decor view.
        decorView.removeView(content);
        decorView.addView(slidingMenu);
        slidingMenu.setContent(content);

        boolean opened = false;
        boolean secondaryOpened = false;
        if (savedInstanceState != null) {
            opened = savedInstanceState.getBoolean("SlidingActivityHelper.open");
            secondaryOpened = savedInstanceState.getBoolean("SlidingActivityHelper.secondary");
        }
        // Posting defers the restore until the handler processes it, after this callback returns.
        // With no saved state both flags stay false and the content is shown.
        new Handler().post(new OpenMenuRunnable(slidingActivity, opened, secondaryOpened));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SlidingActivityHelper slidingActivity = slidingHelper;
        outState.putBoolean("SlidingActivityHelper.open", ((SlidingMenu) slidingActivity.slidingMenu).isMenuShowing());
        outState.putBoolean("SlidingActivityHelper.secondary", ((SlidingMenu) slidingActivity.slidingMenu).isSecondaryMenuShowing());
    }

    public void setBehindContentView(View view) {
        new ViewGroup.LayoutParams(-1, -1);
        SlidingActivityHelper slidingActivity = slidingHelper;
        slidingActivity.behind = view;
        ((SlidingMenu) slidingActivity.slidingMenu).setMenu(view);
    }

    @Override
    public final void setContentView(int id) {
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public final void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        slidingHelper.content = v;
    }
}
