package camera;

/**
 * Stand-in for zxing-android-embedded's camera instance (its manager is not public there).
 */
public class CameraHolder {
    public final CameraController controller = new CameraController();
}
