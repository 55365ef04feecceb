package camera;

import android.hardware.Camera;

/**
 * Stand-in for zxing-android-embedded's camera manager state (private there): the open camera,
 * whether its preview runs, and the frame callback.
 */
public class CameraController {
    public Camera camera;
    public boolean previewing;
    public final FrameCallback frameCallback = new FrameCallback();
}
