/*
 * A plain holder of four mutable fields with no logic of its own; each is null until assigned.
 */
package app.sliding;

import android.app.Activity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * State of a sliding activity: its sliding menu and the two views the menu shows, the window
 * content (above) and the menu content (behind).
 */
public final class SlidingActivityHelper {
    public Activity activity;
    public SlidingMenu slidingMenu;
    public View behind;
    public View content;
}
