/*
 * Restores a sliding menu's pane as a deferred task. When open is false, run() shows the content;
 * otherwise it shows the secondary menu or the main menu. The pane always appears without
 * animation.
 */
package app.sliding;


import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public final class OpenMenuRunnable implements Runnable {
    public final SlidingActivityHelper helper;
    public final boolean open;
    public final boolean secondary;

    /**
     * secondary only matters when open is true; with open false the content is shown whatever its
     * value.
     */
    public OpenMenuRunnable(SlidingActivityHelper helper, boolean open, boolean secondary) {
        this.helper = helper;
        this.open = open;
        this.secondary = secondary;
    }

    @Override
    public final void run() {
        boolean open = this.open;
        SlidingActivityHelper slidingActivity = this.helper;
        // Item 0 is the menu, 1 the content, 2 the secondary menu.
        if (!open) {
            ((SlidingMenu) slidingActivity.slidingMenu).showContent(false);
        } else if (this.secondary) {
            ((SlidingMenu) slidingActivity.slidingMenu).showSecondaryMenu(false);
        } else {
            ((SlidingMenu) slidingActivity.slidingMenu).showMenu(false);
        }
    }
}
