/*
 * Location screen that listens to the network and GPS providers and shows the current fix's
 * coordinates, accuracy and provider on a map. It reports to an optional GpsFragment held in
 * parentFragment. Arguments can supply LOCATION, CONSTRAINT_EXPIRY_TIME, ACCURACY_LIMIT, GPS_ONLY,
 * AUTO_MODE and TIMEOUT, and are read through restoreArguments and getArguments(). Each accepted
 * fix goes through onLocationReceived to updateLocationUi, whose verdict updateParentState turns
 * into the parent's button state. Once the parent's auto-dismiss time has passed, that verdict can
 * also dismiss the parent. Updates start in onAttach and stop in onDetach, and the map view gets
 * the fragment's lifecycle calls.
 */
package app.settings;

import app.constraints.DispatchTask;
import app.printer.TaskRunner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

import app.dialog.GpsFragment;
import app.dialog.IntPair;
import app.dialog.ResultCallback;
import androidx.core.content.ContextCompat;
import maps.MapUtils;
import app.maps.ViewFinder;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

public class LocationFragment extends TrackedFragment implements LocationListener, ResultCallback {
    public static final LatLng DEFAULT_POSITION = new LatLng(49.74375, 15.338639);
    public TextView accuracyText;
    public View autoPanel;
    /**
     * Wall-clock milliseconds at which the waiting period ends. It is null when none was given or
     * once the time has passed.
     */
    public Long constraintExpiryTime;
    public TextView countdownText;
    public ColorStateList defaultTextColors;
    public boolean bundleRead;
    public final FragmentDelegate delegate;
    public Marker controller;
    public Circle listenerFragment;
    public View infoLayout;
    public TextView latitudeText;
    public Location location;
    /**
     * Wall-clock time at which the current fix was accepted; onLocationChanged uses it for its
     * 20-second window.
     */
    public long locationTimeMillis;
    public TextView longitudeText;
    public final int minAccuracy;
    public GpsFragment parentFragment;
    public TextView providerText;
    /**
     * Colour for values that fail a check; defaultTextColors restores the normal look.
     */
    public int warningColor;
    public MapView mapView;

    /**
     * Name of this screen as reported to analytics.
     */
    public final String getScreenTitle() {
        return "GPS poloha";
    }

    public LocationFragment() {
        minAccuracy = HeliosMobile.dpToPixels(2F);
        delegate = new FragmentDelegate(this);
    }

    /**
     * Reads getArguments() only once. Later fixes stored in location are therefore never overwritten by the
     * stored one. While getArguments() is null the flag stays false, so the read is tried again on the next
     * call.
     */
    public final void restoreArguments() {
        if (bundleRead) return;
        if (getArguments() == null) return;
        location = getArguments().getParcelable("LOCATION");
        if (getArguments().containsKey("CONSTRAINT_EXPIRY_TIME"))
            constraintExpiryTime = getArguments().getLong("CONSTRAINT_EXPIRY_TIME");
        else
            constraintExpiryTime = null;
        bundleRead = true;
    }

    // Returns true when the current fix is acceptable or the waiting time is over.
    public final boolean updateLocationUi() {
        // The expiry check runs first, so the countdown is refreshed even before any fix exists.
        boolean constraintExpiredNow = checkConstraintExpiry();
        restoreArguments();
        // With no fix every value shows a question mark and the result is false, even if the wait
        // has expired.
        if (location == null) {
            latitudeText.setText("? °");
            longitudeText.setText("? °");
            accuracyText.setText("? m");
            accuracyText.setTextColor(defaultTextColors);
            providerText.setText("?");
            providerText.setTextColor(defaultTextColors);
            return false;
        }
        boolean accuracyOk = true;
        NumberFormat nf = NumberFormat.getNumberInstance();
        // Coordinates show up to six decimals in the default locale. For example, 50.1234567 shows
        // as "50.123457 °" in an English locale.
        nf.setMaximumFractionDigits(6);
        latitudeText.setText(nf.format(location.getLatitude()) + " °");
        longitudeText.setText(nf.format(location.getLongitude()) + " °");
        // Accuracy is rounded to whole metres, e.g. 12.5 becomes 13. Without ACCURACY_LIMIT the
        // limit is Integer.MAX_VALUE, so no value fails.
        int accuracy = Math.round(location.getAccuracy());
        accuracyText.setText(accuracy + " m");
        if (accuracy > (getArguments() == null ? Integer.MAX_VALUE : getArguments().getInt("ACCURACY_LIMIT", Integer.MAX_VALUE))) {
            accuracyText.setTextColor(warningColor);
            accuracyOk = false;
        } else accuracyText.setTextColor(defaultTextColors);
        int providerTextRes;
        // GPS fixes always pass the provider check, and network fixes fail only when GPS_ONLY is
        // set. Any other provider always fails and is shown in the warning colour.
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            providerTextRes = 2131755363;
            providerText.setTextColor(defaultTextColors);
        } else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            providerTextRes = 2131755364;
            if (getArguments() != null && getArguments().getBoolean("GPS_ONLY")) {
                accuracyOk = false;
                providerText.setTextColor(warningColor);
            } else providerText.setTextColor(defaultTextColors);
        } else {
            providerTextRes = 2131755365;
            accuracyOk = false;
            providerText.setTextColor(warningColor);
        }
        providerText.setText(providerTextRes);
        // The map is refreshed asynchronously through a callback that holds this fix.
        LocationMapCallback mapCallback = new LocationMapCallback(this, location);
        mapView.getMapAsync(mapCallback);
        // A fix that fails a check still yields true when checkConstraintExpiry reported the wait
        // over. For example, a 40 m fix with a 25 m limit returns true in that case.
        return accuracyOk || constraintExpiredNow;
    }

    /**
     * Updates the countdown while an expiry time remains, and reports whether waiting is over. The
     * result can be true only when TIMEOUT is positive, so without TIMEOUT it is always false.
     */
    public final boolean checkConstraintExpiry() {
        restoreArguments();
        if (constraintExpiryTime != null) {
            restoreArguments();
            long timeLeft = constraintExpiryTime - System.currentTimeMillis();
            if (timeLeft > 0) {
                // Remaining milliseconds become rounded seconds: 2400 ms gives 2 and 2500 ms gives
                // 3.
                timeLeft = Math.round(timeLeft / 1000D);
                // The fragment's own countdown label changes only in AUTO_MODE, while
                // updateCountdown updates the parent's button either way.
                if (getArguments() != null && getArguments().getBoolean("AUTO_MODE"))
                    countdownText.setText(getString(2131755304, timeLeft));
                updateCountdown(timeLeft);
            } else {
                // The key is also dropped from getArguments(), so a later read of the arguments cannot bring
                // the expiry back.
                constraintExpiryTime = null;
                if (getArguments() != null)
                    getArguments().remove("CONSTRAINT_EXPIRY_TIME");
                updateCountdown(0);
            }
        }
        // With a positive TIMEOUT, waiting counts as over when no expiry time remains. For
        // example, if the expiry just passed above, constraintExpiryTime is now null and the
        // result is true.
        int timeout = getArguments() == null ? 0 : getArguments().getInt("TIMEOUT", 0);
        if (timeout > 0) {
            restoreArguments();
            return constraintExpiryTime == null;
        }
        return false;
    }

    /**
     * On a first request where Android advises showing a rationale, the parent fragment shows a
     * dialog keyed by this fragment's id, and onResult handles replies carrying that id.
     * Otherwise, or on a retry, the system permission prompt opens with request code 1.
     */
    public final void requestLocationPermission(boolean isRetry) {
        if (!isRetry && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Fragment parent = getParentFragment();
            // A missing parent fragment is an error, and the message tells whether the fragment is
            // detached or attached directly to its host.
            if (parent == null) {
                if (getContext() == null)
                    throw new IllegalStateException("Fragment " + this + " is not attached to any Fragment or host");
                throw new IllegalStateException("Fragment " + this + " is not a child Fragment, it is directly attached to " + getContext());
            }
            ViewFinder.showDialog(parent, getId(), 1, true, false, 2131755453);
        } else requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    /**
     * Accepts a fix: it stores the fix with the current time, redraws, and passes the verdict to
     * the parent.
     */
    public final void onLocationReceived(Location newLocation) {
        location = newLocation;
        locationTimeMillis = System.currentTimeMillis();
        updateParentState(updateLocationUi());
    }

    public final void requestLocationUpdates() {
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // 0 is PackageManager.PERMISSION_GRANTED. Without fine location permission a TaskRunner is
        // posted to the main looper instead of registering.
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            new Handler(Looper.getMainLooper()).post(new TaskRunner(17, this));
            return;
        }
        // Both providers report to this listener with no minimum time or distance between updates.
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    // Shows a cached fix no older than three minutes, preferring GPS.
    public final void loadLastKnownLocation() {
        restoreArguments();
        // Runs only when no fix is held yet, so a fix from the arguments or a live update is never
        // replaced.
        if (location == null) {
            LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
            Location lastNetwork = null;
            // Each provider is queried only when its own permission is granted, and the network
            // one needs only coarse access.
            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == 0)
                lastNetwork = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location lastGps = null;
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == 0)
                lastGps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location chosenLocation = null;
            // Age is measured on the elapsed-realtime clock. For example, a 4-minute-old GPS fix
            // is skipped and a 1-minute-old network fix is used instead.
            long maxAge = TimeUnit.MINUTES.toNanos(3);
            if (lastGps != null && SystemClock.elapsedRealtimeNanos() - lastGps.getElapsedRealtimeNanos() < maxAge)
                chosenLocation = lastGps;
            else if (lastNetwork == null || SystemClock.elapsedRealtimeNanos() - lastNetwork.getElapsedRealtimeNanos() >= maxAge)
                return;
            else
                chosenLocation = lastNetwork;
            // The chosen fix is handed to a DispatchTask that is posted on a view to run after 500
            // ms.
            latitudeText.postDelayed(new DispatchTask(this, 16, chosenLocation), 500L);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Listening starts as soon as a context exists, before any view. onLocationChanged ignores
        // fixes until latitudeText is set.
        requestLocationUpdates();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean hasConstraints = true;
        View view = inflater.inflate(2131492941, container, false);
        latitudeText = view.findViewById(R.id.lat_text);
        longitudeText = view.findViewById(R.id.lon_text);
        accuracyText = view.findViewById(R.id.accuracy_text);
        providerText = view.findViewById(R.id.provider_text);
        countdownText = view.findViewById(R.id.countdown_text);
        // The warning colour and the accuracy field's original colours are captured here for
        // updateLocationUi.
        warningColor = ContextCompat.getColor(requireContext(), 2131099725);
        defaultTextColors = accuracyText.getTextColors();

        infoLayout = view.findViewById(R.id.location_info);
        infoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, 0));

        autoPanel = view.findViewById(R.id.auto_panel);
        restoreArguments();
        if (constraintExpiryTime == null) hasConstraints = false;
        // The panel is visible only when AUTO_MODE is set in getArguments().
        autoPanel.setVisibility(getArguments() == null || !getArguments().getBoolean("AUTO_MODE") ? View.GONE : View.VISIBLE);
        autoPanel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, 1));
        // A WorkerThread is started only when an expiry time is set.
        if (hasConstraints) new WorkerThread(1, this).start();

        MapView map = view.findViewById(R.id.map_view);
        mapView = map;
        // MapView needs its lifecycle calls forwarded. This onCreate pairs with the onResume,
        // onPause, onLowMemory and onDestroy calls below.
        map.onCreate(savedInstanceState);

        controller = null;
        listenerFragment = null;

        // Map renderer setup is synchronized on MapUtils.class. A failure is only printed, so it
        // does not stop the view from being returned.
        try {
            HeliosMobile app = HeliosMobile.instance;
            synchronized (MapUtils.class) {
                MapUtils.initializeRenderer(app);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    @Override
    public final void onDestroy() {
        // mapView outlives the view references cleared in onDestroyView and is released here.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // View references are dropped, so a later onLocationChanged sees latitudeText as null and
        // returns early.
        latitudeText = null;
        longitudeText = null;
        accuracyText = null;
        providerText = null;
        countdownText = null;
        infoLayout = null;
        autoPanel = null;
        controller = null;
        listenerFragment = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The expiry is cleared and this listener is removed from the location manager.
        constraintExpiryTime = null;
        ((LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        if (requestCode == 1) {
            // A denial for which no rationale is advised posts a FragmentAction when a parent
            // exists. Any grant, a denial that still allows asking, or an empty grants array loads
            // the cached fix and retries registration. That registration checks the permission
            // again.
            if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (parentFragment != null)
                    new Handler(Looper.getMainLooper()).post(new FragmentAction(this, true, 1));
            } else {
                loadLastKnownLocation();
                requestLocationUpdates();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        loadLastKnownLocation();
    }

    @Override
    public final void onLocationChanged(Location newLocation) {
        // Fixes that arrive before the view exists or after it is destroyed are ignored.
        if (latitudeText == null) return;
        restoreArguments();
        // A recent fix is only replaced by a non-GPS one when it came from the network itself.
        if (location == null || LocationManager.GPS_PROVIDER.equals(newLocation.getProvider()) || System.currentTimeMillis() - locationTimeMillis > 20000L) {
            onLocationReceived(newLocation);
        } else {
            restoreArguments();
            // For example, a network fix arriving 5 s after a GPS fix is dropped, while one
            // arriving 5 s after a network fix is taken.
            if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider()))
                onLocationReceived(newLocation);
        }
        newLocation.getTime();
        newLocation.getProvider();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Object result) {
        // Handles a reply that carries this fragment's id and result 1. A first value of 1 asks
        // for the permission again as a retry, skipping the rationale. Anything else posts a
        // FragmentAction when a parent exists.
        if (requestCode == getId() && resultCode == 1) {
            if (((IntPair) result).first == 1) requestLocationPermission(true);
            else if (parentFragment != null)
                new Handler(Looper.getMainLooper()).post(new FragmentAction(this, false, 1));
        }
    }

    /**
     * Copies the fix into the parent and its getArguments() even when the button is missing.
     */
    public final void updateParentState(boolean parentButtonEnabled) {
        GpsFragment parent = parentFragment;
        if (parent != null) {
            restoreArguments();
            parent.location = location;
            if (parent.getArguments() != null)
                parent.getArguments().putParcelable("LOCATION", location);
            if (parent.gpsButton != null) {
                int textRes;
                // A positive verdict enables the button. A negative one disables it only if it was
                // enabled; otherwise it returns early so the countdown text set by updateCountdown
                // is left alone.
                if (parentButtonEnabled) {
                    parent.gpsButton.setEnabled(true);
                    textRes = 2131755195;
                } else {
                    if (!parent.gpsButton.isEnabled()) return;
                    parent.gpsButton.setEnabled(false);
                    textRes = 2131755303;
                }
                parent.gpsButton.setText(textRes);
            }
            if (parentButtonEnabled) {
                // When the fix is acceptable and the parent's autoDismissTime has passed, the
                // parent's locator is unlinked and stops listening. The parent is then dismissed
                // and saveLocation(true) is called.
                Long autoDismissTime = parent.autoDismissTime;
                if (autoDismissTime != null && autoDismissTime <= System.currentTimeMillis()) {
                    parent.locator.parentFragment = null;
                    LocationManager manager = (LocationManager) parent.locator.requireContext().getSystemService(Context.LOCATION_SERVICE);
                    manager.removeUpdates(parent.locator);
                    parent.dismiss();
                    parent.saveLocation(true);
                }
            }
        }
    }

    public final void updateCountdown(long timeLeft) {
        GpsFragment parent = parentFragment;
        // Only a disabled parent button shows the countdown. It shows the seconds left in a
        // formatted resource while positive, and a fixed resource at zero.
        if (parent != null && parent.gpsButton != null && !parent.gpsButton.isEnabled()) {
            if (timeLeft > 0)
                parent.gpsButton.setText(parent.getString(2131755304, timeLeft));
            else parent.gpsButton.setText(2131755303);
        }
    }
}
