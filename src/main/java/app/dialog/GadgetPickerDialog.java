/*
 * Launches a GadgetListFragment under the caller's tag and title. fillArguments adds nothing to
 * the bundle and always returns true, since the fragment reads the user's gadgets itself.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Dialog s výběrem gadgetů
 */
public final class GadgetPickerDialog extends FragmentLauncher {

    public GadgetPickerDialog(Context ctx, Fragment manager, String tag, String title) {
        super(ctx, manager, tag, title);
    }

    @Override
    public BaseDialogFragment createFragment() {
        return new GadgetListFragment();
    }

    @Override
    public boolean fillArguments(Bundle args, int modality, int request) {
        return true;
    }
}
