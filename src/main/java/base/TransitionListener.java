/*
 * Counts the running layout animations of the home screen in activity.layoutLockCount and fits the
 * title bar only when the count is back at zero, so overlapping animations cause one padding
 * update.
 */
package base;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

/**
 * Holds the title bar layout of the home screen while its layout animations run, and fits it
 * once they are over.
 */
public final class TransitionListener implements LayoutTransition.TransitionListener {
    public final HomeActivity activity;

    public TransitionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        activity.layoutLockCount++;
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        // Example: two starts make the count 2, the first end leaves 1 and does nothing, and the
        // second reaches 0 and updates. The check keeps an end without a matching start from
        // pushing the count below zero, and such an end still updates.
        if (activity.layoutLockCount > 0) activity.layoutLockCount--;
        if (activity.layoutLockCount == 0) activity.updateTitleBarPadding();
    }
}
