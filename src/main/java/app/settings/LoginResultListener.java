package app.settings;

import androidx.activity.result.ActivityResultCallback;

import app.ui2.TouchEventListener;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

/**
 * Result callback set as the init spinner's touch listener when no inits are available; finishes
 * the login when a result arrives.
 */
public final class LoginResultListener implements ActivityResultCallback, TouchEventListener {
    public final UserLoginFragment fragment;

    public LoginResultListener(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        // Set before finishLogin(true), so that call already sees the flag.
        fragment.mAlreadyAskedForPostNotificationPermission = true;
        fragment.finishLogin(true);
    }
}
