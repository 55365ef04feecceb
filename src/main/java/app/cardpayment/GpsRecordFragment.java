/*
 * Shows a stored location record: coordinates, accuracy and timestamp as text, plus an embedded
 * map view. The map view is created in onCreateView, and the fragment passes its create, resume,
 * pause, low-memory and destroy calls on to it by hand, as MapView requires. getRecordSet and
 * updateCoordinates read the form as a LocationRecord. updateCoordinates runs through getOffset
 * only while the fragment is attached; it writes the text fields, keeps the coordinates in fields
 * and hands the accuracy to a map callback.
 */
package app.cardpayment;

import app.datastore.RecordEntity;
import hirondelle.date4j.DateTime;
import app.dialog.MapReadyCallback;
import app.form.RecordBase;
import app.gadget.ActionClickListener;
import app.invoice.LocationRecord;
import base.LayoutListener;
import maps.MapUtils;
import app.settings.MapUpdateAction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GpsRecordFragment extends RecordBase {

    public MapView mapView;

    public TextView latitudeView;

    public TextView longitudeView;

    public TextView accuracyView;

    public TextView timeView;

    public View mapContainer;

    public Button button;

    /**
     * A 2 dp margin, converted to pixels once when the fragment is constructed.
     */
    public final int marginPx = HeliosMobile.dpToPixels(2.0f);

    /**
     * The last displayed latitude and longitude, stored by updateCoordinates. Accuracy is not kept
     * in a field; it is passed to the map callback instead.
     */
    public double latitude;

    public double longitude;


    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setTrackingName("Z\u00e1znam T-GPS");
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (HeliosMobile.instance.session == null)
            return null;

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null)
            return RecordBase.createHintView(inflater, container, null);

        mapView = (MapView) view.findViewById(2131296581);
        // The saved state is forwarded because MapView needs its own onCreate call before it is
        // used.
        mapView.onCreate(savedInstanceState);

        try {
            HeliosMobile app = HeliosMobile.instance;
            Class clazz = MapUtils.class;
            // Renderer set-up is serialised on the MapUtils class. Any exception is printed and
            // dropped, so the form still opens without the renderer.
            synchronized (clazz) {
                MapUtils.initializeRenderer(app);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        latitudeView = (TextView) view.findViewById(2131296758);
        longitudeView = (TextView) view.findViewById(2131296760);
        accuracyView = (TextView) view.findViewById(2131296733);
        timeView = (TextView) view.findViewById(2131296785);
        button = (Button) view.findViewById(2131296369);
        mapContainer = view.findViewById(2131296717);

        updateHeader(true);
        // A global layout listener goes on the map container, and an asynchronous map request
        // follows. The map arrives later, not during this call.
        mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(6, this));
        mapView.getMapAsync(new MapUpdateAction(2, this));
        return view;
    }


    @Override
    public final void onDestroy() {
        // The map view is destroyed here in onDestroy, not in onDestroyView where the text views
        // are cleared.
        if (mapView != null)
            mapView.onDestroy();
        // Reference dropped once the map view is torn down.
        mapView = null;
        super.onDestroy();
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        latitudeView = null;
        longitudeView = null;
        accuracyView = null;
        timeView = null;
        button = null;
        mapContainer = null;
    }


    @Override
    public final List createCustomView(LayoutInflater inflater, LinearLayout container) {
        // Builds a single extra button for the record's custom area and returns it as a
        // one-element list.
        Button btn = (Button) inflater.inflate(2131493025, container, false);
        btn.setText(2131755397);
        btn.setOnClickListener(new ActionClickListener(16, this));
        List buttons = new ArrayList();
        buttons.add(btn);

        return buttons;
    }


    @Override
    public final void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }


    @Override
    public final int getLayoutResId() {
        return 2131492942;
    }


    @Override
    public final RecordEntity getRecordSet() {
        // Throws ClassCastException if the form is not a LocationRecord.
        return (LocationRecord) form;
    }


    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }


    @Override
    public final void getOffset() {
        if (isAdded()) {
            updateCoordinates();
            closeCursor();
        }
    }


    public final void updateCoordinates() {
        // The formatter uses the default locale, so the decimal separator follows the device. It
        // rounds to at most six decimals; for example, 50.08745689 becomes 50.087457 in an English
        // locale.
        NumberFormat df = NumberFormat.getNumberInstance();
        df.setMaximumFractionDigits(6);

        latitude = ((LocationRecord) form).getLatitude();
        latitudeView.setText(df.format(latitude) + " \u00B0");   // stupne
        longitude = ((LocationRecord) form).getLongitude();
        longitudeView.setText(df.format(longitude) + " \u00B0"); // stupne

        // The accuracy is truncated toward zero, so 12.9 shows as "12 m". The 0.0 argument covers
        // a missing value, which gives "0 m".
        int meters = (int) ((LocationRecord) form).getHeader().getDoubleOrDefault(0.0D, "accuracy");
        accuracyView.setText(meters + " m"); // metry

        DateTime at = ((LocationRecord) form).getLocalDateTime();
        // A missing timestamp shows as a dash.
        timeView.setText((at == null) ? "-" : at.format("D.M.YYYY h:mm:ss"));
        // Each refresh requests the map again and passes it the new accuracy in meters.
        mapView.getMapAsync(new MapReadyCallback(this, meters));
        updateHeader(true);
    }

}
