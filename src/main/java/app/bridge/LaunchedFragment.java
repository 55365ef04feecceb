/*
 * An immutable record that pairs a fragment with its identity string and request code, so the
 * fragment can be found again by that identity.
 */
package app.bridge;

import androidx.fragment.app.Fragment;

/**
 * A fragment that started an activity for a result: its fragment, who it is and its request code.
 */
public final class LaunchedFragment {
    public final Fragment fragment;
    public final String mWho;
    public final int mRequestCode;

    public LaunchedFragment(Fragment fragment, String who, int requestCode) {
        this.fragment = fragment;
        this.mWho = who;
        this.mRequestCode = requestCode;
    }

    /** The fragment when it is the one named and still added, otherwise null. */
    public Fragment findFragmentByWho(String who) {
        // Null when who differs or is null, and also once the fragment is no longer added.
        return mWho.equals(who) && fragment.isAdded() ? fragment : null;
    }
}
