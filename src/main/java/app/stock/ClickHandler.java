package app.stock;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The button under the map of a GPS record (kind 3): brings the record's marker back to the
 * middle of the map.
 */
public final class ClickHandler implements View.OnClickListener {
    public final GoogleMap map;
    public final int kind;
    public final Marker marker;

    public ClickHandler(GoogleMap map, int kind, Marker marker) {
        this.map = map;
        this.kind = kind;
        this.marker = marker;
    }

    @Override
    public void onClick(View v) {
        map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }
}
