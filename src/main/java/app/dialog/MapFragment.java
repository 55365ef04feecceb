/*
 * Hosts a MapView inside a dialog and passes the fragment lifecycle on to it. The filter area is a
 * MapShape that is rebuilt on each update from the camera or the device location. Location
 * permission is asked for once in onCreate, and the answer goes to PermissionResultHandler. After
 * the rationale dialog, onResult asks again. The mode button's text shows the current FilterMode.
 */
package app.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.filter2.FilterMode;
import app.filter2.LocationFilterValue;
import app.maps.ViewFinder;

import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The area of a GPS distance filter (MultiModeDialog for GpsFilterItem): a circle for LESS, the
 * world outside it for GREATER. The area follows the middle of the map and grows or shrinks with
 * the zoom; with the device location on (my-location button) it follows the device. The chosen
 * area and mode go back as a DialogResult.
 */
public final class MapFragment extends BaseDialogFragment implements ResultCallback {
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Null until the map callback delivers it; methods that use it directly need the map to be
     * ready.
     */
    public GoogleMap map;
    public MapView mapView;
    public Button modeButton;
    /**
     * Null until the area is created; getLocationFilter needs it set.
     */
    public MapShape filterAreaOverlay;
    public FilterMode filterMode;
    /** The area follows the device location. */
    public boolean filterEnabled;
    /**
     * Null until the first location fix. Until then the area uses the camera target even when
     * filterEnabled is set.
     */
    public LatLng lastPosition;
    public boolean userGestureMove;
    public boolean programmaticMove;
    /**
     * Registered in onCreate because result launchers must be registered before the fragment
     * starts.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = requireArguments().getInt("ARG_FILTER_MODE", -1);
        // A stored value is used as an ordinal index, so it must be a valid FilterMode ordinal. A
        // missing one means LESS.
        filterMode = mode == -1 ? FilterMode.LESS : FilterMode.values()[mode];
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultHandler(this));
        // The location is asked for once when the dialog opens; the answer goes to
        // PermissionResultHandler.
        if (savedInstanceState == null
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(LOCATION_PERMISSIONS);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_map_filter, null, false);
        mapView = (MapView) view.findViewById(R.id.map_view);
        // MapView needs its own onCreate with the saved state before any other lifecycle call
        // reaches it.
        mapView.onCreate(savedInstanceState);
        // modeButton must be found before setFilterMode, which writes its text.
        modeButton = (Button) view.findViewById(R.id.button_filter_mode);
        setFilterMode(filterMode);
        view.findViewById(R.id.button_help).setOnClickListener(new ToolbarClickListener(1, this));
        mapView.getMapAsync(new MapReadyCallback(0, this));
        return view;
    }

    @Override
    public List createButtons(LayoutInflater inflater, LinearLayout buttonLayout) {
        List buttons = new ArrayList();
        Button button = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new ToolbarClickListener(0, this));
        buttons.add(button);
        return buttons;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every MapView lifecycle call is forwarded. Without them the map doesn't draw or release
        // its resources.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // On the way down the map is told first, then super, mirroring the order used on the way
        // up.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public LocationFilterValue getLocationFilter() {
        // Throws NullPointerException when called before the area exists.
        return new LocationFilterValue(filterAreaOverlay.center, filterAreaOverlay.radius, filterEnabled);
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(FilterMode mode) {
        filterMode = mode;
        modeButton.setText(mode == FilterMode.GREATER ? ">" : "<");
    }

    /** GREATER: the world without the circle (polygon with a hole); otherwise the circle. */
    public MapShape createShape(FilterMode mode, double radius, LatLng center) {
        return new MapShape(this, radius, center, mode == FilterMode.GREATER ? 1 : 0);
    }

    /**
     * Moves the area to the middle of the map (or to the device with filterEnabled) and scales its
     * radius by the zoom change since the last update.
     */
    public void updateFilterArea() {
        MapShape area = filterAreaOverlay;
        if (area == null || map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        // The radius scales by two to the power of the zoom drop, so the circle keeps its size on
        // screen. Zooming from 10 to 11 halves a 1000 m radius to 500 m; zooming from 10 to 9
        // doubles it to 2000 m.
        area.radius = area.radius * Math.pow(2, area.zoom - camera.zoom);
        area.zoom = camera.zoom;
        // With filterEnabled and a known fix the area sits on the device; otherwise it sits on the
        // middle of the map.
        area.center = filterEnabled && lastPosition != null ? lastPosition : camera.target;
        area.shape.setPosition(area.center);
        area.setCenterRadius(area.center, area.radius);
    }

    public void updateFilter() {
        updateFilterArea();
    }

    public void applyFilterCenter(LatLng position) {
        // Needs the map to be ready; it is only set once the map callback has run.
        map.animateCamera(CameraUpdateFactory.newLatLng(position));
    }

    public android.content.Context getHostContext() {
        return requireContext();
    }

    public void setLocationEnabled(boolean enabled) {
        // Google Maps throws SecurityException here if neither location permission is granted, so
        // call it only after a grant.
        map.setMyLocationEnabled(enabled);
    }

    /** Shows the device on the map; its position is kept in lastPosition. */
    public void enableLocation() {
        setLocationEnabled(true);
        // The position is stored on every fix, but the area moves only while filterEnabled is set.
        map.setOnMyLocationChangeListener(location -> {
            lastPosition = new LatLng(location.getLatitude(), location.getLongitude());
            if (filterEnabled) {
                updateFilterArea();
            }
        });
    }

    public void onPermissionGranted() {
        enableLocation();
    }

    /** Explains why the location is needed; closing it asks for the permission again. */
    public void showPermissionRationale(boolean onlySettings) {
        // Request code 1 is the one onResult answers by asking for the permission again.
        ViewFinder.showDialog(this, getId(), 1, true, onlySettings, 2131755453);
    }

    /** The permission can only be given in the app's settings. */
    public void showSettingsPrompt(boolean onlySettings) {
        // Request code 2 is not handled in onResult, so closing this prompt does not ask again.
        ViewFinder.showDialog(this, getId(), 2, true, onlySettings, 2131755453);
    }

    @Override
    public void onResult(int id, int requestCode, Object result) {
        // Only the rationale dialog of this fragment triggers a new request, and only when its
        // result's first value is 1.
        if (id == getId() && requestCode == 1 && ((IntPair) result).first == 1) {
            permissionLauncher.launch(LOCATION_PERMISSIONS);
        }
    }

    /**
     * Centres the map on the area so that its diameter spans a 256 unit wide map less margin
     * units on each side.
     */
    public static void applyFilterValue(GoogleMap map, LocationFilterValue value, int margin, GoogleMap.CancelableCallback callback) {
        // For example, radius 1000 m and margin 28 give 2000 / (256 - 56) = 10 m per unit.
        double metersPerUnit = value.radiusMeters * 2 / (256 - 2 * margin);
        // Continuing the example at latitude 0: log2(156543.03392 / 10) is about 13.93. Higher
        // latitudes shrink the cosine and so lower the zoom.
        double zoom = Math.log(156543.03392 * Math.cos(Math.toRadians(value.centerLocation.latitude)) / metersPerUnit) / Math.log(2);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(value.centerLocation, (float) zoom), callback);
    }
}
