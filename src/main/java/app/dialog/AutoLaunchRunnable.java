package app.dialog;

/**
 * Starts the attachment source of the chooser once when it opens: kind 0 the file picker, kind 1
 * the camera, whose cancelling then closes the chooser.
 */
public final class AutoLaunchRunnable implements Runnable {
    public final AttachmentChooserFragment fragment;
    public final int kind;

    public AutoLaunchRunnable(AttachmentChooserFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            fragment.openFilePicker();
        } else {
            fragment.openCamera(true);
        }
    }
}
