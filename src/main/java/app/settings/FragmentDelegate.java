/*
 * Holds one fragment reference, fixed at construction, and has no behaviour of its own.
 */
package app.settings;

import androidx.fragment.app.Fragment;

/**
 * Keeps the fragment that hosts the map; the fragment itself passes its lifecycle on to its map
 * view.
 */
public final class FragmentDelegate {
    public final Fragment fragment;

    public FragmentDelegate(Fragment fragment) {
        this.fragment = fragment;
    }
}
