/*
 * WorkerThread posts it to the main thread with kind 0 once a second. Any kind other than 0 takes
 * the closing branch.
 */
package app.settings;

import app.dialog.GpsFragment;

/**
 * Main-thread step of the GPS screen. Kind 0 refreshes the fix display and the parent's button
 * (timer tick). Kind 1 gives up the location capture after the location permission was refused
 * (permanently when denied is set) and closes the parent dialog.
 */
public final class FragmentAction implements Runnable {
    public final LocationFragment fragment;
    public final boolean denied;
    public final int kind;

    public FragmentAction(LocationFragment fragment, boolean denied, int kind) {
        this.fragment = fragment;
        this.denied = denied;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Skipped once the views are gone.
                if (fragment.latitudeText != null) {
                    fragment.updateParentState(fragment.updateLocationUi());
                }
                break;
            default:
                GpsFragment parent = fragment.parentFragment;
                if (parent != null) {
                    // The reference is cleared before dismiss, so a second run of this action
                    // finds null and does not dismiss again.
                    fragment.parentFragment = null;
                    parent.dismiss();
                }
                break;
        }
    }
}
