/*
 * Launches a SignatureFragment under the tag "signature_dialog" and passes it the target folder,
 * the output image resolution and the directory for the saved image.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class SignatureDialog extends FragmentLauncher {

    public final int targetFolder;
    public final signature.Resolution resolution;
    public final String imagePath;

    public SignatureDialog(Context ctx, Fragment manager, String title, int targetFolder, signature.Resolution resolution, String imagePath) {
        super(ctx, manager, "signature_dialog", title);

        this.targetFolder = targetFolder;
        this.resolution = resolution;
        this.imagePath = imagePath;
    }

    @Override
    public BaseDialogFragment createFragment() {
        return new SignatureFragment();
    }

    @Override
    public boolean fillArguments(Bundle args, int modality, int request) {

        args.putInt("TARGET_FOLDER", targetFolder);
        // The key must match the one SignatureFragment reads; if the resolution there is null, it
        // falls back to its default.
        args.putParcelable("IMAGE_RESULOTION", resolution);
        args.putString("IMAGE_PATH", imagePath);
        return true;
    }
}
