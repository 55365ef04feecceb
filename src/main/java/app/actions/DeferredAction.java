/*
 * Runs one camera move when the map finishes loading. The fragment, the map and a kind code are
 * stored at construction. They are read only in onMapLoaded, so the fragment's latitude, longitude
 * and button are taken as they are at load time, not when the callback was created.
 */
package app.actions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import app.cardpayment.GpsRecordFragment;

/**
 * Map callback run once the map has loaded. Kind 9 takes a GpsRecordFragment and its map.
 */
public final class DeferredAction implements GoogleMap.OnMapLoadedCallback {
    public final Object target;
    public final int kind;
    public final GoogleMap map;

    public DeferredAction(Object target, int kind, GoogleMap map) {
        this.target = target;
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final void onMapLoaded() {
        // The switch has only a default branch, so every kind takes the fragment path, and target
        // must be a GpsRecordFragment or the cast throws.
        switch (kind) {
            default: {
                GpsRecordFragment fragment = (GpsRecordFragment) target;
                // Skipped once the fragment's view is gone. The camera is centred on the record's
                // position at zoom level 14, as MapReadyCallback does for the marker.
                if (fragment.button != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fragment.latitude, fragment.longitude), 14.0f));
                }
                return;
            }
        }
    }
}
