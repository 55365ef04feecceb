/*
 * Waits for a layout pass of the LocationFragment, removes itself so it runs once, and then asks
 * the map for a MapUpdateAction of the matching kind. Kind 0 watches infoLayout and also sets the
 * tracking name, and any other kind watches autoPanel and passes 1. The map padding needs panel
 * heights, which are measured only after layout.
 */
package app.settings;

import android.view.ViewTreeObserver;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final LocationFragment fragment;

    public LayoutReadyListener(LocationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0: {
                LocationFragment fragment = this.fragment;
                // Removing the listener before getMapAsync keeps later layout passes from queuing
                // further map callbacks.
                fragment.infoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fragment.mapView.getMapAsync(new MapUpdateAction(0, this));
                fragment.setTrackingName(fragment.getScreenTitle());
                return;
            }
            default: {
                LocationFragment fragment = this.fragment;
                fragment.autoPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fragment.mapView.getMapAsync(new MapUpdateAction(1, this));
                return;
            }
        }
    }
}
