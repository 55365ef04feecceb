/*
 * Runs the login for the fragment's selected init off the main thread, then decides on the main
 * thread whether the login can finish. doInBackground stores the returned user or the thrown
 * exception in fields that onPostExecute reads. On success it may warn about an offline or
 * expiring config, may show a dialog for a version mismatch or missing offline data, saves the
 * last username and init, and finishes the login when no dialog was shown. On failure it turns the
 * exception into a field error, a login error, wrapped-exception handling or a crash report
 * followed by an error message.
 */
package app.settings;

import android.os.AsyncTask;
import android.widget.Toast;

import app.auth.InvalidCredentialsException;
import app.login.ConfigStore;
import app.settings.AppSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.soap.LoginField;
import app.soap.MobileServiceErrorCode;
import app.soap2.WrappedException;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.DownloadState;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;

/**
 * Logs the user in to the selected init and handles the result.
 */
@SuppressWarnings("deprecation")
public final class LoginTask extends AsyncTask<Void, Void, Void> {
    public final UserLoginFragment fragment;
    public final String username;
    public final String password;

    public UserEntity user;
    public Exception error;

    public LoginTask(UserLoginFragment fragment, String username, String password) {
        super();
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    @Override
    public final Void doInBackground(Void... params) {
        try {
            // Any exception is caught and kept in error so onPostExecute can branch on it; user
            // stays null in that case.
            user = HeliosMobile.login(fragment.mInit, username, password);
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void param) {
        if (error == null) {
            boolean canProceed = false;

            final ConfigStore config = user.config;

            // An offline config shows a toast and lets the login proceed with no version or
            // download checks.
            if (!config.online) {
                fragment.showToast(2131755426);
                canProceed = true;
            } else {
                // The toast appears when the config is expired or daysLeft is at most 7; for
                // example, daysLeft 5 on a config that is not expired picks the second message and
                // passes 5 as the format argument.
                if (config.expired || config.daysLeft <= 7) {
                    final int resource = config.expired ? 2131755630 : 2131755362;
                    String message = fragment.getResources().getString(resource, (int) config.daysLeft);
                    Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
                }

                InitializeEntity init = user.getInitialization();
                // A version mismatch, or a required download with no last sync and pre-sync data
                // not yet downloaded, opens a dialog; canProceed stays false, so this task does
                // not call finishLogin.
                if (init.getVersion() != config.expectedVersion) {
                    ViewFinder.showDialog(fragment, fragment.getId(), 1, 0, false, false, 2131755560, 2131755559,
                            new String[] {init.getName()});
                } else if (config.requiresDownload && user.getLastSync() == null && user.getPreSyncState() != DownloadState.DOWNLOADED) {
                    // kontrola, zdali je dostupna alespon 0 verze dat pro praci offline
                    ViewFinder.showDialog(fragment, fragment.getId(), 2, 0, false, false, 2131755471, 2131755470,
                            new String[] {init.getName()});
                } else {
                    canProceed = true;
                }
            }

            final InitializeEntity initEntity = fragment.mInit;
            // -1 is saved as LAST_INIT_ID when no init is selected, and the preferences are
            // written whether or not a dialog blocked the login.
            final int initId = initEntity == null ? -1 : initEntity.getInitId();

            // ulozeni nastaveni k danemu uzivateli
            AppSettings.getPreferences(HeliosMobile.instance).edit()
                .putString("LAST_USERNAME", user.getUsername())
                .putInt("LAST_INIT", fragment.mSelectedInitPos)
                .putInt("LAST_INIT_ID", initId)
                .apply();

            if (canProceed) {
                fragment.finishLogin(true);
            }
        } else {
            // Loading is hidden and the toast shown before the exception type is examined, so
            // every failure path gets both.
            fragment.hideLoading();
            fragment.showToast(2131755366);

            String informationsMessage = "NULL";
            String message = null;
            // Rethrowing error lets the catch clauses below dispatch on its runtime type, with
            // Exception as the catch-all.
            try {
                throw error;
            } catch (MobileServiceFaultException fe) {
                if (fe.getCodeEnum() == MobileServiceErrorCode.Login) {
                    LoginField field = fe.getLoginField();
                    if (field == null) {
                        // Without a login field, the message text is searched for these words to
                        // choose the edit that gets the error; if neither word matches, it falls
                        // through to the general error message.
                        if (fe.getMessage().contains("uživatel")) {
                            fragment.mUserEdit.setError(fe.getMessage());
                            return;
                        } else if(fe.getMessage().contains("heslo")) {
                            fragment.mPasswordEdit.setError(fe.getMessage());
                            return;
                        }
                    } else {
                        // Ordinals 2 and 3 send the error to the user and password edits; other
                        // ordinals fall through to the general error message.
                        switch (field.ordinal()) {
                        case 2:
                            fragment.mUserEdit.setError(fe.getMessage());
                            return;

                        case 3:
                            fragment.mPasswordEdit.setError(fe.getMessage());
                            return;
                        }
                    }
                }
                message = fe.getMessage();
            } catch (InvalidCredentialsException ex) {
                fragment.showLoginError(ex);
                return;
            } catch (WrappedException webEx) {
                InitializeEntity mInit = fragment.mInit;
                // When no init is selected, the literal NULL stands in for the display id.
                String initId = mInit != null ? mInit.getDisplayId() : informationsMessage;

                AppSettings.handleWrappedException(webEx, initId);
                return;
            } catch (Exception e) {
                final FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
                final InitializeEntity mInit = fragment.mInit;
                final String initId = mInit != null ? mInit.getDisplayId() : informationsMessage;

                // The crash report user id joins the typed username and the init display id, for
                // example name@NULL when no init is selected.
                reporter.setUserId(new StringBuilder().append(fragment.mUserEdit.getText()).append("@").append(initId).toString());

                reporter.log("LoginTask");
                reporter.recordException(e);

                message = e.getMessage();
            }

            // Reached only by service faults not handled above and by other exceptions; message
            // may be null if the exception carries none.
            fragment.showErrorMessage(message);
        }
    }
}
