/*
 * One map-ready callback whose behaviour depends on kind, with target cast to the type that kind
 * expects. Kinds 0 and 1 come from LayoutReadyListener and pad the LocationFragment map around its
 * overlaid panels. Kind 2 targets a GpsRecordFragment directly, and any other kind targets a
 * LayoutListener that owns one. A target of the wrong type throws ClassCastException.
 */
package app.settings;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import app.actions.DeferredAction;
import app.cardpayment.GpsRecordFragment;
import base.LayoutListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class MapUpdateAction implements OnMapReadyCallback {
    public final int kind;
    public final Object target;

    public MapUpdateAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onMapReady(GoogleMap dispatcher) {
        switch (kind) {
            case 0: {
                LocationFragment fragment = ((LayoutReadyListener) target).fragment;
                // Top padding equals the infoLayout height and bottom padding equals the autoPanel
                // height, so the camera centre and map controls stay clear of both panels.
                dispatcher.setPadding(0, fragment.infoLayout.getHeight(), 0, fragment.autoPanel.getHeight());
                // restoreArguments runs before location is read. Without a location the camera
                // moves to DEFAULT_POSITION and keeps its current zoom.
                fragment.restoreArguments();
                Location location = fragment.location;
                dispatcher.moveCamera(location == null
                        ? CameraUpdateFactory.newLatLng(LocationFragment.DEFAULT_POSITION)
                        : CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), location.getAccuracy() > 200.0f ? 14.0f : 16.0f));
                return;
            }
            case 1: {
                LocationFragment fragment = ((LayoutReadyListener) target).fragment;
                // Kind 1 only reapplies the padding after autoPanel has been laid out.
                dispatcher.setPadding(0, fragment.infoLayout.getHeight(), 0, fragment.autoPanel.getHeight());
                return;
            }
            case 2: {
                GpsRecordFragment fragment = (GpsRecordFragment) target;
                if (fragment.button != null) {
                    // Only while the fragment's button exists, the work is deferred to a
                    // DeferredAction that runs once the map has fully loaded.
                    dispatcher.setOnMapLoadedCallback(new DeferredAction(fragment, 9, dispatcher));
                }
                return;
            }
            default: {
                GpsRecordFragment fragment = (GpsRecordFragment) ((LayoutListener) target).owner;
                if (fragment.mapContainer != null) {
                    // The top padding matches the mapContainer height, and updateCoordinates runs
                    // only while that container exists.
                    dispatcher.setPadding(0, fragment.mapContainer.getHeight(), 0, 0);
                    fragment.updateCoordinates();
                }
                return;
            }
        }
    }
}
