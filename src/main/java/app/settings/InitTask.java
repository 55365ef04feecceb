/*
 * Shared base for the initialization tasks started from InitLoginFragment. Subclasses implement
 * createEntity, which runs on a background thread under a wake lock; its result or caught
 * exception is then handled in onPostExecute on the UI thread. On success the task saves a
 * preference flag and moves the entity's URL to the front of the stored autocomplete list. It then
 * shows the message resource formatted with the display name and finishes the activity. On failure
 * it unlocks the form and maps each exception type to a field error, toast, dialog or crash
 * report.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.InvalidCredentialsException;
import app.config.ConfigurationException;
import app.initialization.DuplicateInitializationException;
import app.soap.LoginField;
import app.soap.MobileServiceErrorCode;
import app.soap2.WrappedException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.settings.AppSettings;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.udf.DuplicateColumnException;
import app.activity.BaseActivity;
import app.maps.ViewFinder;

import java.sql.SQLException;
import java.util.Iterator;

import org.json.JSONArray;

public abstract class InitTask extends AsyncTask {
    /**
     * Set by doInBackground when createEntity throws. onPostExecute checks it first, so a null
     * result with no error still counts as success.
     */
    public Exception error;
    public final InitLoginFragment fragment;
    public final int messageRes;
    /**
     * Starts as the name given to the constructor and is replaced by the returned entity's name
     * before being formatted into the toast.
     */
    public String displayName;

    public InitTask(InitLoginFragment fragment, int messageRes, String displayName) {
        super();
        this.fragment = fragment;
        this.messageRes = messageRes;
        this.displayName = displayName;
        // Clearing every error mark here means each attempt starts with a clean form. It touches
        // views, so the task is built on the thread that owns them.
        fragment.statusText.setError(null);
        fragment.urlInput.setError(null);
        fragment.nameInput.setError(null);
        fragment.loginInput.setError(null);
        fragment.passwordInput.setError(null);
        fragment.submitButton.setError(null);
    }

    @Override
    public final Object doInBackground(Object[] voids) {
        try {
            // The same id and tag are passed to the release in finally, so the lock is dropped
            // whether createEntity returns or throws.
            HeliosMobile.acquireWakeLock(-1, "INIT");
            return createEntity();
        } catch (Exception ex) {
            error = ex;
            ex.printStackTrace();
            return null;
        } finally {
            HeliosMobile.releaseWakeLock(-1, "INIT");
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        InitializeEntity entity = (InitializeEntity) result;
        Exception err = error;
        InitLoginFragment fragment = this.fragment;
        if (err == null) {
            if (entity != null) {
                displayName = entity.getName();
                // The flag is written only for entities that are not a CRM service.
                if (!entity.isCrmService()) {
                    SharedPreferences.Editor prefs = AppSettings.getPreferences(fragment.getActivity()).edit();
                    prefs.putBoolean("OTHER_THAN_DEMO_ADDED", true);
                    prefs.apply();
                }
                // The newly used URL goes first in the autocomplete list.
                String serverUrl = entity.getUrl();
                java.util.ArrayList urls = new java.util.ArrayList();
                urls.add(serverUrl);
                for (String url : fragment.loadUrlSuggestions()) {
                    if (!serverUrl.equalsIgnoreCase(url)) {
                        urls.add(url);
                    }
                }
                SharedPreferences.Editor prefs2 = AppSettings.getPreferences(fragment.getActivity()).edit();
                JSONArray jsonArray = new JSONArray();
                boolean empty = true;
                Iterator it = urls.iterator();
                while (it.hasNext()) {
                    String url = (String) it.next();
                    jsonArray.put(url);
                    empty = false;
                }
                // The ordered list is saved as one JSON array string.
                prefs2.putString("URL_AUTOCOMPLETE", empty ? null : jsonArray.toString());
                prefs2.apply();
                String[] values = (String[]) urls.toArray(new String[0]);
                // The input's adapter is rebuilt from the same ordered list, so the suggestions
                // match what was just saved.
                fragment.urlInput.setAdapter(
                        new ArrayAdapter<>(fragment.getActivity(), 2131493007, values));
            }
            // Result code 1 and finish() run whenever there was no error, including the null
            // entity returned by DeleteInitTask.
            fragment.getActivity().setResult(1);
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            Context context = fragment.getActivity();
            String name = displayName;
            Toast.makeText(activity, context.getString(messageRes, new Object[]{name}), Toast.LENGTH_LONG)
                    .show();
            fragment.getActivity().finish();
            return;
        }

        // The form is unlocked first, on every failure path.
        fragment.unlockForm();
        try {
            // Rethrowing the stored exception lets the catch clauses below pick a branch by its
            // type. The first matching clause wins, and Exception catches everything else.
            throw error;
        } catch (MobileServiceFaultException faultEx) {
            MobileServiceErrorCode codeEnum = faultEx.getCodeEnum();
            // Faults other than Login go to the error dialog. Identification and Licence show the
            // bare message; any other code shows toString(), which normally includes the exception
            // class.
            if (codeEnum != MobileServiceErrorCode.Login) {
                if (codeEnum == MobileServiceErrorCode.Identification || codeEnum == MobileServiceErrorCode.Licence) {
                    ViewFinder.showError(fragment.getActivity(), null, faultEx.getMessage());
                } else {
                    ViewFinder.showError(fragment.getActivity(), null, faultEx.toString());
                }
                return;
            }
            // A Login fault shows a toast and then puts the message on a single input.
            Toast.makeText(fragment.getActivity(), 2131755366, Toast.LENGTH_LONG)
                    .show();
            LoginField field = faultEx.getLoginField();
            if (field == null) {
                // Without a field hint the server message decides which input gets the error.
                if (faultEx.getMessage().contains("ID inicializace")) {
                    // The phrases are tested in this order, so a message containing several of
                    // them marks only the first matching input.
                    fragment.nameInput.setError(faultEx.getMessage());
                    return;
                } else if (faultEx.getMessage().contains("uživatelské jméno")) {
                    fragment.loginInput.setError(faultEx.getMessage());
                    return;
                } else if (faultEx.getMessage().contains("heslo")) {
                    fragment.passwordInput.setError(faultEx.getMessage());
                    return;
                } else {
                    ViewFinder.showError(fragment.getActivity(), null, faultEx.getMessage());
                    return;
                }
            }
            // Ordinals 1, 2 and 3 pick the name, login and password inputs; ordinal 0 and any
            // other value fall back to the dialog. This depends on the constant order in
            // LoginField.
            switch (field.ordinal()) {
                case 1:
                    fragment.nameInput.setError(faultEx.getMessage());
                    return;
                case 2:
                    fragment.loginInput.setError(faultEx.getMessage());
                    return;
                case 3:
                    fragment.passwordInput.setError(faultEx.getMessage());
                    return;
                default:
                    ViewFinder.showError(fragment.getActivity(), null, faultEx.getMessage());
                    return;
            }
        } catch (InvalidCredentialsException authEx) {
            Toast.makeText(fragment.getActivity(), 2131755366, Toast.LENGTH_LONG)
                    .show();
            // errorCode is shifted down by one. Code 1 marks the login input and code 2 the
            // password input, each with a fixed resource text instead of the exception message.
            // Any other code opens the error dialog.
            int fieldType = authEx.errorCode - 1;
            TextView target;
            String message;
            if (fieldType != 0) {
                if (fieldType != 1) {
                    ViewFinder.showError(fragment.getActivity(), null, authEx.getMessage());
                    return;
                } else {
                    target = fragment.passwordInput;
                    message = fragment.getActivity().getString(2131755322);
                }
            } else {
                target = fragment.loginInput;
                message = fragment.getActivity().getString(2131755323);
            }
            target.setError(message);
            return;
        } catch (DuplicateInitializationException configEx) {
            // The name input shows the message, and a dialog is opened with the fragment's id and
            // the exception's detail value.
            int dialogId = fragment.getId();
            fragment.nameInput.setError(configEx.getMessage());
            int detail = configEx.detail;
            ViewFinder.showDialog(fragment, dialogId, 1, detail, false, false, 2131755194, 2131755193, new String[0]);
            return;
        } catch (WrappedException wrapEx) {
            // Wrapped exceptions are passed to AppSettings together with the key built from the
            // form.
            AppSettings.handleWrappedException(wrapEx, InitLoginFragment.buildInitKey(fragment));
            return;
        } catch (Exception ex) {
            // Any other exception is recorded to Crashlytics with a user id of the typed login,
            // "@" and the initialization key. It is then shown in the error dialog.
            FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
            reporter.setUserId(fragment.loginInput.getText() + "@" + InitLoginFragment.buildInitKey(fragment));
            reporter.log("InitTask");
            reporter.recordException(ex);
            ViewFinder.showError(fragment.getActivity(), null, ex.getMessage());
            return;
        }
    }

    /**
     * Runs on the background thread. Returning null without throwing counts as success.
     */
    public abstract InitializeEntity createEntity() throws ConfigurationException, DuplicateInitializationException, DuplicateColumnException, SQLException;

}
