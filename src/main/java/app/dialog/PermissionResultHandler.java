/*
 * Handles the result of the location permission request for a MapFragment and forwards map camera
 * moves to it. A grant calls onPermissionGranted; a denial leads either to a rationale or to a
 * settings prompt.
 */
package app.dialog;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.maps.GoogleMap;

import java.util.Map;

public final class PermissionResultHandler implements ActivityResultCallback, GoogleMap.OnCameraMoveListener {

    public final MapFragment owner;

    public PermissionResultHandler(MapFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onActivityResult(Object value) {
        // The result maps each requested permission name to a Boolean grant flag.
        Map result = (Map) value;
        MapFragment this_ = this.owner;
        Boolean fine = (Boolean) result.get("android.permission.ACCESS_FINE_LOCATION");
        boolean granted;
        // When the fine location entry is present it alone decides, even if false. Coarse is read
        // only when fine is absent, and a missing coarse entry counts as denied.
        if (fine != null) {
            granted = fine;
        }
        else {
            Boolean coarse = (Boolean) result.get("android.permission.ACCESS_COARSE_LOCATION");
            granted = coarse != null ? coarse.booleanValue() : false;
        }
        if (granted) {
            this_.onPermissionGranted();
        }
        else {
            // When denied, a rationale is shown if shouldShowRequestPermissionRationale holds for either permission. Otherwise the
            // user is sent to the settings prompt.
            if (this_.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION") || this_.shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION")) {
                this_.showPermissionRationale(false);
                return;
            }
            this_.showSettingsPrompt(true);
        }
    }

    /** The area follows the map while it moves. */
    @Override
    public void onCameraMove() {
        MapFragment this_ = this.owner;
        this_.updateFilterArea();
    }
}
