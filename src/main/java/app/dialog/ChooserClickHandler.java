/*
 * Routes a chooser row click to the file picker or the camera on the fragment.
 */
package app.dialog;

import android.view.View;

/**
 * Rows of the attachment chooser: kind 0 picks a file, kind 1 takes a photo.
 */
public final class ChooserClickHandler implements View.OnClickListener {
    public final AttachmentChooserFragment fragment;
    public final int kind;

    public ChooserClickHandler(AttachmentChooserFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * Kind 0 opens the file picker; any other kind opens the camera. AutoLaunchRunnable uses the
     * opposite numbering.
     */
    @Override
    public void onClick(View v) {
        if (kind == 0) {
            fragment.openFilePicker();
        } else {
            fragment.openCamera(true);
        }
    }
}
