package app.sliding;

import app.data.ActionBarHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Posted from onPostCreate to reapply the saved menu state.
 */
public final class OpenMenuRunnable implements Runnable {
    public final ActionBarHelper helper;
    public final boolean open;
    public final boolean secondary;

    public OpenMenuRunnable(ActionBarHelper helper, boolean open, boolean secondary) {
        this.helper = helper;
        this.open = open;
        this.secondary = secondary;
    }

    @Override
    public final void run() {
        // A closed state always shows the content, whatever secondary says. An open state picks
        // the secondary or the main menu.
        boolean open = this.open;
        ActionBarHelper slidingActivity = this.helper;
        // Item 0 is the menu, 1 the content, 2 the secondary menu.
        if (!open) {
            ((SlidingMenu) slidingActivity.menu).o.k(1, 0, false, false);
        } else if (this.secondary) {
            ((SlidingMenu) slidingActivity.menu).o.k(2, 0, false, false);
        } else {
            ((SlidingMenu) slidingActivity.menu).o.k(0, 0, false, false);
        }
    }
}
