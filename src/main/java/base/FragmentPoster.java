/*
 * Runs as a posted Runnable: it replaces the fragment in the content frame in one transaction,
 * then slides away an unpinned side menu and sets the action bar offset for record pagers.
 */
package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.form.RecordPagerFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

/**
 * Puts a fragment into the content frame of the home screen (tagged DETAIL_FRAGMENT). When the
 * shown item changes (slideToOpen), the transition is animated and an unpinned side menu slides
 * away.
 */
public final class FragmentPoster implements Runnable {
    public final HomeActivity activity;
    public final Fragment fragment;
    public final boolean slideToOpen;

    public FragmentPoster(HomeActivity activity, Fragment fragment, boolean slideToOpen) {
        this.activity = activity;
        this.fragment = fragment;
        this.slideToOpen = slideToOpen;
    }

    @Override
    public void run() {
        // A destroyed fragment manager refuses transactions, and a finishing activity gets no new
        // content.
        if (activity.isFinishing() || activity.getSupportFragmentManager().isDestroyed()) return;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (slideToOpen) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(R.id.content_frame, fragment, "DETAIL_FRAGMENT");
        // Allows the commit after the activity has saved its state; the change is then lost if
        // that saved state is restored.
        transaction.commitAllowingStateLoss();
        // The menu is slid away only when the shown item changes and the sidebar is not pinned.
        if (slideToOpen && !activity.isSidebarPinned()) {
            ((SlidingMenu) activity.slidingHelper.slidingMenu).showContent(true);
        }
        // Applied after every replace, with true only for a RecordPagerFragment, so every other
        // fragment gets false.
        activity.applyActionBarOffset(fragment instanceof RecordPagerFragment);
    }
}
