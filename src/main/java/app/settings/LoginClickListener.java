/*
 * Handles clicks on the login screen, with the action chosen by mode. In login mode it hides the
 * keyboard and clears the error marks on the user, password and login button fields. It then
 * either unlocks a locked session offline or starts a normal login on the fragment. Any other mode
 * opens the login guide.
 */
package app.settings;

import android.view.View;

import app.auth.InvalidCredentialsException;
import app.folder2.FolderManager;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

/**
 * Shared click listeners for {@link UserLoginFragment}.
 */
public final class LoginClickListener implements View.OnClickListener {
    /** Login button click → attempt login. */
    public static final int MODE_LOGIN = 0;

    /** Guide click → show login guide. */
    public static final int MODE_GUIDE = 1;

    public final int mode;
    public final UserLoginFragment fragment;

    public LoginClickListener(UserLoginFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case MODE_LOGIN:
                final UserLoginFragment f = fragment;
                ViewFinder.hideKeyboard(f.getActivity());

                // Reset errors
                f.mUserEdit.setError(null);
                f.mPasswordEdit.setError(null);
                f.mLoginButton.setError(null);

                // Pokud je aktualni session zamcena (neodhlasena), muzeme pouze odemknout offline session
                FolderManager session = HeliosMobile.instance.session;
                // A user is taken only when a session exists and is locked; otherwise the click
                // goes to attemptLogin.
                UserEntity lockedUser = session != null && session.locked ? session.user : null;
                if (lockedUser != null) {
                    String username = f.mUserEdit.getText().toString();
                    String password = f.mPasswordEdit.getText().toString();

                    try {
                        ViewFinder.checkOfflineLogin(lockedUser, username, password);

                        // The lock is cleared only after checkOfflineLogin returns without
                        // throwing, so a wrong name or password leaves the session locked and
                        // shows the error instead.
                        session.locked = false;
                        f.finishLogin(false);
                    } catch (InvalidCredentialsException ex) {
                        f.showLoginError(ex);
                    }
                } else {
                    f.attemptLogin();
                }
                break;

            // Any mode other than MODE_LOGIN reaches this branch, not just MODE_GUIDE.
            default:
                ViewFinder.showLoginGuide(fragment.getActivity());
                break;
        }
    }
}
