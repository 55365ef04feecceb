package preview;

/**
 * Stand-in for zxing-android-embedded's preview request (private there): cameraHolder is the
 * camera.CameraHolder asked, callback receives the frame.
 */
public class PreviewTask {
    public final Object cameraHolder;
    public final Object callback;

    public PreviewTask(Object cameraHolder, Object callback) {
        this.cameraHolder = cameraHolder;
        this.callback = callback;
    }
}
