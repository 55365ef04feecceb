/*
 * Draws a location on the LocationFragment's map once the GoogleMap is ready. It places an orange
 * marker at the fix and a circle whose radius is the fix accuracy, then centres the camera on the
 * marker. The marker and circle are stored in fragment fields, so later calls move them instead of
 * adding new ones.
 */
package app.settings;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.quamefen.heliosmobile.R;

public final class LocationMapCallback implements OnMapReadyCallback {
    public final LocationFragment fragment;

    public final Location location;

    public LocationMapCallback(LocationFragment fragment, Location location) {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public final void onMapReady(GoogleMap dispatcher) {
        LocationFragment fragment = this.fragment;
        // Does nothing when the fragment's latitudeText is null.
        if (fragment.latitudeText != null) {
            Marker circle = fragment.controller;
            Location location = this.location;
            // The first call adds the marker and stores it in fragment.controller; later calls
            // only reposition it.
            if (circle == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                GoogleMap map = dispatcher;
                fragment.controller = map.addMarker(markerOptions);
            } else {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                circle.setPosition(latLng);
            }
            Circle circle2 = fragment.listenerFragment;
            if (circle2 == null) {
                CircleOptions circleOptions = new CircleOptions();
                // The circle is always centred on the marker's position, so both move together on
                // later updates; the stroke width comes from minAccuracy.
                LatLng a = fragment.controller.getPosition();
                circleOptions.center(a);
                circleOptions.strokeWidth(fragment.minAccuracy);

                circleOptions.fillColor(ContextCompat.getColor(fragment.requireContext(), R.color.fill_circle));
                circleOptions.strokeColor(ContextCompat.getColor(fragment.requireContext(), R.color.stroke_circle));

                // Location.getAccuracy is a radius in metres, which is the unit
                // CircleOptions.radius expects.
                circleOptions.radius(location.getAccuracy());
                fragment.listenerFragment = dispatcher.addCircle(circleOptions);
            } else {
                LatLng latLng2 = fragment.controller.getPosition();
                circle2.setCenter(latLng2);
                circle2.setRadius(location.getAccuracy());
            }
            // Zooms to 14 when accuracy is worse than 200 m and to 16 otherwise, so 350 m gives 14
            // and 50 m gives 16; MapUpdateAction kind 0 uses the same rule.
            dispatcher.moveCamera(CameraUpdateFactory.newLatLngZoom(fragment.controller.getPosition(), location.getAccuracy() > 200.0f ? 14.0f : 16.0f));
        }
    }
}
