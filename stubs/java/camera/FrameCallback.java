package camera;

import android.hardware.Camera;

/**
 * Stand-in for zxing-android-embedded's private one-shot preview callback: the frame it receives
 * is kept for the handler it was set up for.
 */
public class FrameCallback implements Camera.PreviewCallback {
    public Object handler;
    public byte[] frame;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
    }
}
