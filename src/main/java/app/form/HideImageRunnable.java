/*
 * Deferred pager task. Kind 0 updates the navigation buttons and reapplies a kept position; other
 * kinds hide the paging buttons once two seconds have passed since the last interaction.
 */
package app.form;

import android.widget.ImageView;

// hide buttons
public final class HideImageRunnable implements Runnable {
    public final int kind;
    public final RecordPagerFragment owner;

    public HideImageRunnable(RecordPagerFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                RecordPagerFragment pager = this.owner;
                pager.updateNavButtons();
                pager.refreshPosition();
                return;

            default:
                RecordPagerFragment pagerFragment = this.owner;
                // Example: a last touch at 10000 ms and a run at 11500 ms is under 2000 ms, so the
                // buttons stay. Clearing the time makes the hide happen once.
                if (pagerFragment.lastInteractionTime != null
                        && System.currentTimeMillis() - pagerFragment.lastInteractionTime >= 2000.0) {
                    pagerFragment.lastInteractionTime = null;
                    // hide paging buttons if they are initialized
                    ImageView prevButton = pagerFragment.prevButton;
                    if (prevButton != null && pagerFragment.nextButton != null) {
                        prevButton.setVisibility(4);
                        pagerFragment.nextButton.setVisibility(4);
                    }
                }

                return;
        }
    }
}
