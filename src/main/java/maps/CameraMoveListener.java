package maps;

import com.google.android.gms.maps.GoogleMap;

/** Told by MapCallbackStub when the camera moves. */
public interface CameraMoveListener extends GoogleMap.OnCameraMoveListener {
}
