/*
 * Sets up a GoogleMap once it is ready, in one of two modes fixed by which constructor was used.
 * Mode 0 serves a MapFragment: it stores the map, draws the filter area, wires the mode button and
 * camera listeners, and enables location if permission allows. Mode 1 serves a GpsRecordFragment:
 * it places a marker at the fragment's coordinates, adds an optional circle of the given radius,
 * centres the camera there and hooks the fragment's button to the marker.
 */
package app.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import app.cardpayment.GpsRecordFragment;
import app.filter2.LocationFilterValue;
import app.init.ParcelHelper;
import app.maps.ViewFinder;
import app.dispatch2.ActionDispatcher;
import app.stock.ActionClickListener;
import maps.CameraListenerStub;

public final class MapReadyCallback implements OnMapReadyCallback {
    /**
     * Only the constructors set mode: 0 for the MapFragment constructor and 1 for the
     * GpsRecordFragment one. onMapReady casts host to match.
     */
    public final int mode;
    /**
     * In mode 1 this is the circle radius in metres. In mode 0 it is used as the map's top
     * padding.
     */
    public final int radius;
    public final Fragment host;
    public MapReadyCallback(int radius, MapFragment mapFragment){
        this.mode = 0;
        this.radius = radius;
        this.host = mapFragment;
    }
    public MapReadyCallback(GpsRecordFragment gpsRecordFragment, int i){
        this.mode = 1;
        this.host = gpsRecordFragment;
        this.radius = i;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        switch(mode) {
            case 0: {
                MapFragment mapFragment = (MapFragment) this.host;
                // In this mode the constructor's int is the map's top padding. The circle's size
                // comes from the filter value or from the visible region instead.
                googleMap.setPadding(0, this.radius, 0, 0);
                mapFragment.map = googleMap;
                // The user cannot zoom out below level 2.7.
                googleMap.setMinZoomPreference(2.7F);
                VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
                Bundle args = mapFragment.requireArguments();
                LocationFilterValue filterValue;
                // From API 33 the typed getParcelable is used, because the untyped one is
                // deprecated there.
                if (Build.VERSION.SDK_INT >= 33){
                    filterValue = args.getParcelable("ARG_FILTER_VALUE", LocationFilterValue.class);
                }else{
                    filterValue = (LocationFilterValue) args.getParcelable("ARG_FILTER_VALUE");
                }
                double circleRadius;
                LatLng circlePosition;
                // A stored filter value wins and supplies both the circle's centre and its radius.
                // Without one, the circle sits at the centre of the current visible region, with
                // a quarter of the region's width as radius.
                if (filterValue != null) {
                    MapFragment.applyFilterValue(googleMap, filterValue, 5, null);
                    circleRadius = filterValue.radiusMeters;
                    circlePosition = filterValue.centerLocation;
                    // filterEnabled is set only when a saved filter value exists; otherwise the
                    // fragment's field is left unchanged.
                    mapFragment.filterEnabled = filterValue.deviceLocation;
                } else {
                    circleRadius = ViewFinder.distanceBetween(visibleRegion.nearLeft, visibleRegion.nearRight) / 4;
                    circlePosition = visibleRegion.latLngBounds.getCenter();
                }
                // The area is kept on the fragment as filterAreaOverlay, so it can be reached after
                // this setup.
                mapFragment.filterAreaOverlay = mapFragment.createShape(mapFragment.getFilterMode(), circleRadius, circlePosition);
                mapFragment.updateFilterArea();
                // Mode-button clicks are routed to ToolbarClickListener with kind 2.
                mapFragment.modeButton.setOnClickListener(new ToolbarClickListener(2, mapFragment));
                // Each camera listener gets its own PermissionResultHandler instance bound to the
                // same fragment.
                googleMap.setOnCameraMoveListener(new PermissionResultHandler(mapFragment));
                // Three listeners are registered, each with its own handler and stub kind: camera
                // move started (1), camera idle (2) and the my-location button (0).
                googleMap.setOnCameraMoveStartedListener(new CameraListenerStub(new PermissionResultHandler(mapFragment), 1));
                googleMap.setOnCameraIdleListener(new CameraListenerStub(new PermissionResultHandler(mapFragment), 2));
                googleMap.setOnMyLocationButtonClickListener(new CameraListenerStub(new PermissionResultHandler(mapFragment), 0));
                // Location is switched off only when both fine and coarse permissions are missing;
                // either one alone is enough for enableLocation.
                if (ContextCompat.checkSelfPermission(mapFragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mapFragment.requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mapFragment.setLocationEnabled(false);
                } else {
                    mapFragment.enableLocation();
                }
                break;
            }
            default: {
                GpsRecordFragment gpsFragment = (GpsRecordFragment) this.host;

                // The whole marker setup is skipped while the fragment's button is null, because
                // the last step attaches a listener to it.
                if (gpsFragment.button != null) {
                    // Clearing first removes earlier markers and circles, so repeated callbacks
                    // don't stack them.
                    googleMap.clear();
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(gpsFragment.latitude, gpsFragment.longitude));
                    markerOptions.icon(ParcelHelper.getBitmapDescriptorFactory());
                    Marker marker = googleMap.addMarker(markerOptions);

                    int radius = this.radius;
                    // A radius of 0 or less draws no circle. For example, a radius of 150 draws a
                    // 150-metre circle around the marker, outlined with a stroke marginPx wide.
                    if (radius > 0) {
                        CircleOptions circleOptions = new CircleOptions();
                        circleOptions.center(marker.getPosition());
                        circleOptions.strokeWidth(gpsFragment.marginPx);
                        circleOptions.strokeColor(ContextCompat.getColor(gpsFragment.requireContext(), 2131099733));
                        circleOptions.fillColor(ContextCompat.getColor(gpsFragment.requireContext(), 2131099732));
                        circleOptions.radius(radius);
                        googleMap.addCircle(circleOptions);
                    }

                    // The camera jumps without animation to zoom level 14, centred on the marker.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14.0f));
                    // This ActionClickListener is the imported app.stock class, which shadows the
                    // one in this package. It takes a dispatcher, a kind of 3 and the marker.
                    gpsFragment.button.setOnClickListener(new ActionClickListener(new ActionDispatcher(googleMap), 3, marker));
                }
                break;
            }
        }
    }
}
