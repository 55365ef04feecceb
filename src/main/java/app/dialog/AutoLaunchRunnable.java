/*
 * Runs one chooser action on the fragment, picked by kind.
 */
package app.dialog;

/**
 * Starts the attachment source of the chooser once when it opens: kind 0 the camera (for a Camera
 * source, asking for the permission first), kind 1 the file picker (for a File source).
 */
public final class AutoLaunchRunnable implements Runnable {
    public final AttachmentChooserFragment fragment;
    public final int kind;

    public AutoLaunchRunnable(AttachmentChooserFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * Any kind other than 0 opens the file picker. This numbering is the reverse of
     * ChooserClickHandler's.
     */
    @Override
    public void run() {
        if (kind == 0) {
            fragment.openCamera(true);
        } else {
            fragment.openFilePicker();
        }
    }
}
