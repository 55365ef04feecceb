package app.handlers;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;

import app.dialog.AttachmentChooserFragment;

/**
 * Answer of the camera permission request of the attachment chooser (kind 18): granted opens the
 * camera, refused shows why the permission is needed, with only the settings button when the
 * system will not ask again.
 */
public final class ActivityResultHandler implements ActivityResultCallback {
    public final int kind;
    public final Object target;

    public ActivityResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        AttachmentChooserFragment fragment = (AttachmentChooserFragment) target;
        if (Boolean.TRUE.equals(result)) {
            fragment.openCamera(false);
        } else {
            fragment.showPermissionMessage(!fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));
        }
    }
}
