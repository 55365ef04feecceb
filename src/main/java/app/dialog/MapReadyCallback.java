package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import app.cardpayment.GpsRecordFragment;
import app.check.Checks;
import androidx.core.content.ContextCompat;
import app.compat.BundleReader;
import app.data.BundleUtils;
import app.databinding.FooterBinding;
import app.dispatch2.ActionDispatcher;
import app.error.RemoteCallException;
import app.filter2.LocationFilterValue;
import app.helper.ResultCollector;
import app.init.ParcelHelper;
import app.pair.KeyValuePair;
import app.parcel.ParcelWriter;
import app.permission.PermissionUtils;
import app.stock.ClickHandler;
import app.util.MapDelegate;
import maps.CameraListenerStub;
import maps.model.CircleOptions;
import maps.model.Marker;
import maps.model.MarkerOptions;
import maps.model.VisibleRegion;

/**
 * Serves two hosts with one callback. Mode 0 means the host is a MapFragment, and every other mode
 * means a GpsRecordFragment. The host cast in onMapReady relies on this pairing.
 */
public final class MapReadyCallback implements maps.MapReadyCallback {
    public final int mode;
    public final int radius;
    public final Fragment host;
    public MapReadyCallback(int radius, MapFragment mapFragment){
        this.mode = 0;
        this.radius = radius;
        this.host = mapFragment;
    }
    /**
     * This constructor takes the fragment first and the int second, which is the reverse of the
     * MapFragment constructor.
     */
    public MapReadyCallback(GpsRecordFragment gpsRecordFragment, int i){
        this.mode = 1;
        this.host = gpsRecordFragment;
        this.radius = i;
    }

    @Override
    public final void onMapReady(ActionDispatcher actionDispatcher) {
        // Only mode 0 takes the MapFragment path, and any other value falls through to the
        // GpsRecordFragment branch.
        switch(mode) {
            case 0: {
                MapFragment mapFragment = (MapFragment) this.host;
                // In this mode the constructor's int goes to setPadding. The circle's size comes
                // from the filter value or from the visible region instead.
                actionDispatcher.setPadding(this.radius, 0);
                mapFragment.googleMap = actionDispatcher;
                // The map delegate is driven with raw binder transactions
                com.google.android.gms.internal.measurement.E_2 delegate = (MapDelegate) actionDispatcher.delegate;
                // Each delegate call sends a parcel obtained from getActivity(). A RemoteException is
                // rethrown unchecked, so one failed call aborts the rest of the setup.
                try {
                    Parcel parcel = delegate.B();
                    parcel.writeFloat(2.7F);
                    delegate.E(parcel, 92);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
                // The visible region is read here but used only when no filter value was passed in
                // the arguments.
                VisibleRegion visibleRegion = actionDispatcher.readProjection().getVisibleRegion();
                Bundle args = mapFragment.m0();
                LocationFilterValue filterValue;
                // From API 33 the parcelable goes through BundleReader, because the untyped
                // Bundle.getParcelable is deprecated there.
                if (Build.VERSION.SDK_INT >= 33){
                    Parcelable parcelable = (Parcelable) BundleReader.getFilterValue(args);
                    filterValue = (LocationFilterValue) parcelable;
                }else{
                    Parcelable parcelable = args.getParcelable("ARG_FILTER_VALUE");
                    filterValue = (LocationFilterValue) parcelable;
                }
                Double radius;
                LatLng position;
                KeyValuePair vis;
                // A stored filter value wins and supplies both the circle's centre and its radius.
                // Without one, the circle sits at the centre of the current visible region, with
                // its radius taken from ResultCollector.radiusOf.
                if (filterValue != null) {
                    MapFragment.applyFilterValue(actionDispatcher, filterValue, 5, null);
                    radius = filterValue.radiusMeters;
                    position = filterValue.centerLocation;
                    vis = new KeyValuePair(radius, position);
                } else {
                    radius = ResultCollector.radiusOf(visibleRegion);
                    position = visibleRegion.bounds.getCenter();
                    vis = new KeyValuePair(radius, position);
                }
                double circleRadius = ((Number) vis.first).doubleValue();
                LatLng circlePosition = (LatLng) vis.second;
                // The circle is kept on the fragment as radiusCircle, so it can be reached after
                // this setup.
                mapFragment.radiusCircle = mapFragment.createCircle(mapFragment.getCircleColor(), circleRadius, circlePosition);
                mapFragment.updateMarkers();
                FooterBinding footer = mapFragment.getFooter();
                footer.button.setOnClickListener(new ToolbarClickListener(2, mapFragment));
                actionDispatcher.addTileCallback(new PermissionResultHandler(mapFragment));
                // Three listeners are registered, each with its own handler and stub. The stub's
                // second argument (1, 2, 0) changes together with the transaction code it is sent
                // with.
                PermissionResultHandler cameraIdleHandler = new PermissionResultHandler(mapFragment);
                try {
                    CameraListenerStub listenerStub = new CameraListenerStub(cameraIdleHandler, 1);
                    Parcel parcel = delegate.B();
                    ParcelWriter.writeBinder(parcel, listenerStub);
                    delegate.E(parcel, 96);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
                PermissionResultHandler polygonClickHandler = new PermissionResultHandler(mapFragment);
                try {
                    CameraListenerStub listenerStub = new CameraListenerStub(polygonClickHandler, 2);
                    Parcel parcel = delegate.B();
                    ParcelWriter.writeBinder(parcel, listenerStub);
                    delegate.E(parcel, 99);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
                PermissionResultHandler cameraMoveHandler = new PermissionResultHandler(mapFragment);
                try {
                    CameraListenerStub listenerStub = new CameraListenerStub(cameraMoveHandler, 0);
                    Parcel parcel = delegate.B();
                    ParcelWriter.writeBinder(parcel, listenerStub);
                    delegate.E(parcel, 37);
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
                mapFragment.n0();
                // Location is switched on when either fine or coarse permission is granted. With
                // neither, it is explicitly disabled.
                if (!PermissionUtils.hasPermission(mapFragment, "android.permission.ACCESS_FINE_LOCATION") && !PermissionUtils.hasPermission(mapFragment, "android.permission.ACCESS_COARSE_LOCATION")) {
                    mapFragment.setLocationEnabled(false);
                } else {
                    mapFragment.enableLocation();
                }
                break;
            }
            default: {
                GpsRecordFragment gpsFragment = (GpsRecordFragment) this.host;

                // With no button on the fragment, nothing is added to the map: no marker, no
                // circle and no camera move.
                if (gpsFragment.button != null) {
                    try {
                        com.google.android.gms.internal.measurement.E_2 delegate = (MapDelegate) actionDispatcher.delegate;
                        delegate.E(delegate.B(), 14);
                    } catch (RemoteException e) {
                        throw new RemoteCallException(e);
                    }
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position = new LatLng(gpsFragment.latitude, gpsFragment.longitude);
                    markerOptions.icon = ParcelHelper.getBitmapDescriptorFactory();
                    Marker marker = actionDispatcher.addMarker(markerOptions);

                    int radius = this.radius;
                    // A circle is drawn only for a positive radius. Zero or a negative value
                    // leaves just the marker.
                    if (radius > 0) {
                        CircleOptions circleOptions = new CircleOptions();
                        // The centre is read back from the added marker and checked non-null
                        // before it is used.
                        LatLng latLng = marker.getPosition();
                        Checks.checkNotNull(latLng, "center must not be null.");
                        circleOptions.center = latLng;
                        circleOptions.strokeWidth = gpsFragment.marginPx;
                        circleOptions.strokeColor = ContextCompat.getColor(gpsFragment.D(), 2131099733);
                        circleOptions.fillColor = ContextCompat.getColor(gpsFragment.D(), 2131099732);
                        circleOptions.radius = radius;
                        actionDispatcher.addCircle(circleOptions);
                    }

                    // Centres the camera on the marker at zoom level 14.
                    actionDispatcher.sendCameraBounds(BundleUtils.newLatLngZoom(marker.getPosition(), 14.0f));
                    // The click handler receives the marker, so the button can act on the same
                    // point.
                    gpsFragment.button.setOnClickListener(new ClickHandler(actionDispatcher, 3, marker));
                }
                break;
            }
        }
    }
}
