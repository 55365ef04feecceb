/*
 * Drives a login screen where the user enters a username and password, picks an initialization
 * from a spinner, and a LoginTask runs once the phone-state permission check passes. onCreateView
 * binds the views. onActivityCreated restores the last username and initialization, wires the
 * listeners and starts loading the initialization list. mLoading, mInit and the two text fields
 * together decide, through updateLoginButton, whether login can be pressed. Dialog answers come
 * back through onResult, and most of them end in finishLogin, which may start the background
 * services and then opens HomeActivity with the incoming extras.
 */
package cz.quamefen.heliosmobile.gui.fragments;

import app.constraints.TaskBroadcastReceiver;

import app.auth.InvalidCredentialsException;

import app.device.DrmSchemeList;

import app.folder2.FolderManager;

import androidx.appcompat.app.AppCompatActivity;
import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

import app.ui2.TextChangeWatcher;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.dao.InitializeDao;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.sync.SyncService;
import cz.quamefen.heliosmobile.gui.Spinner;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.activities.InitLoginActivity;
import cz.quamefen.heliosmobile.printer.PrinterService;

import app.activity.BaseActivity;

import java.sql.SQLException;
import java.util.List;

import selection.ItemSelectListener;

import base.CellCallback;
import base.LayoutListener;
import callbacks.ResetListener;

import app.stock.LongClickArrayAdapter;

import app.dialog.EditorActionHandler;
import app.dialog.IntPair;
import app.dialog.ResultCallback;

import app.settings.TrackedFragment;
import app.settings.LoginClickListener;
import app.settings.LoginResultListener;
import app.settings.InitListLoader;
import app.settings.LoginTask;

import app.maps.ViewFinder;

import androidx.core.app.ActivityCompat;


import app.settings.AppSettings;

import background.BackgroundRunnable;



/**
 * The constructor calls setRetainInstance, so field state such as mLoading, mInit and
 * mErrorMessage survives activity recreation while the views are rebuilt. onActivityCreated
 * therefore reapplies that state to the new views.
 */
public class UserLoginFragment extends TrackedFragment
        implements ResultCallback, ResetListener {

    /**
     * Matches the literal 1 passed to requestPermissions in onResult, so the answer is handled in
     * onRequestPermissionsResult.
     */
    private static final int PERM_READ_PHONE_STATE = 1;
    /**
     * Request codes checked in onActivityResult; of these, only REQUEST_OPEN_INIT is launched in
     * this class, from onResult. REQUEST_CHOOSE_NEW_INIT shares the value 1 with
     * PERM_READ_PHONE_STATE, but the two arrive through different callbacks.
     */
    private static final int REQUEST_CHOOSE_LOCATION_INIT = 0;
    private static final int REQUEST_CHOOSE_NEW_INIT = 1;
    private static final int REQUEST_OPEN_INIT = 2;

    /**
     * The initialization used for login; while it is null, updateLoginButton keeps the login
     * button disabled.
     */
    public InitializeEntity mInit;
    /**
     * Spinner position restored from preferences or saved state; it stays
     * AdapterView.INVALID_POSITION when neither holds one.
     */
    public int mSelectedInitPos;

    /**
     * True between showLoading and hideLoading; because the instance is retained, the flag
     * outlives the views it controls.
     */
    public boolean mLoading;
    /**
     * Holds a message raised while the fragment was not resumed, until onResume shows it.
     */
    public String mErrorMessage;

    public ProgressBar mProgressBar;
    public Button mLoginButton;
    public EditText mUserEdit;
    public EditText mPasswordEdit;
    public Spinner mInitSpinner;
    public ImageView mShowPassword;

    /**
     * Restored in onActivityCreated and saved in onSaveInstanceState; finishLogin reads it to
     * decide whether to prompt for notifications again.
     */
    public boolean mAlreadyAskedForPostNotificationPermission = false;

    /**
     * The DAO is opened in the constructor, and an SQLException is rethrown unchecked, so the
     * fragment cannot be created without it.
     */
    public final InitializeDao initDao;
    /**
     * One instance serves as the long-click listener of the spinner and is also handed to every
     * adapter that loadInitializations builds.
     */
    public final CellCallback mInitSpinnerLongClick = new CellCallback(this, 1);

    public UserLoginFragment() {
        setRetainInstance(true);
        try {
            initDao = HeliosMobile.getDatabaseHelper().getInitializeDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView; the two calls must stay
     * paired across each view lifecycle.
     */
    public final TaskBroadcastReceiver mSyncSuccessfulReceiver = new TaskBroadcastReceiver(8, this);
    /**
     * Requests POST_NOTIFICATIONS, and LoginResultListener receives the answer. It is registered
     * in a field initializer because registerForActivityResult must be called before the fragment
     * reaches the created state.
     */
    public final ActivityResultLauncher mForwardIntentLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new LoginResultListener(this));
    /**
     * Set before InitListLoader starts, so a second call does not start another loader while one
     * is running.
     */
    public boolean mIsInitListLoading = false;


    /**
     * errorCode is shifted down by one before it is tested. Code 1 marks the username field, 2
     * marks the password field, and 3 shows the exception message through showErrorMessage; any
     * other code shows nothing. For example, errorCode 2 gives 1, so the password field gets the
     * error.
     */
    public final void showLoginError(InvalidCredentialsException result) {
        int lastExceptionType = result.errorCode - 1;
        if (lastExceptionType != 0) {
            if (lastExceptionType != 1) {
                if (lastExceptionType == 2) {
                    showErrorMessage(result.getMessage());
                }
            } else {
                mPasswordEdit.setError(getActivity().getString(2131755641));
            }
        } else {
            mUserEdit.setError(getActivity().getString(2131755642));
        }
    }

    /**
     * Stops quietly if the fragment is detached; the result would otherwise be cast from null
     * activity state.
     */
    public final void attemptLogin() {
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity == null)
            return;
        // Only non-CRM initializations go through the phone-state check. The check applies below
        // API 29 when the activity lacks READ_PHONE_STATE, and on API 28 only if the application
        // context already holds it. For example, on API 27 without the permission, a dialog is
        // shown and login stops; on API 29 and above the task starts at once.
        if (!mInit.isCrmService()) {
            List schemes = DrmSchemeList.schemes;
            if (Build.VERSION.SDK_INT < 29 &&
                    (Build.VERSION.SDK_INT < 28 ||
                            ActivityCompat.checkSelfPermission(HeliosMobile.instance, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE);
                // The rationale flag picks one of two message resources and is also passed on to
                // the dialog.
                ViewFinder.showDialog(this, getId(), 3, rationale, false, rationale ? 2131755455 : 2131755454);
                return;
            }
        }
        String username = mUserEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        // Inputs are disabled before the task starts, so the credentials it captured cannot be
        // edited while it runs.
        showLoading();
        new LoginTask(this, username, password).execute();
    }

    /**
     * The adapter is first replaced with entries from a string array, and the spinner is disabled.
     * This happens on every call, even when a loader is already running and the method returns
     * early.
     */
    public final void loadInitializations(boolean deviceLocation) {
        mInitSpinner.setAdapter(new LongClickArrayAdapter((AppCompatActivity) getActivity(), getResources().getStringArray(2130903043), false, mInitSpinnerLongClick));
        mInitSpinner.setEnabled(false);
        if(mIsInitListLoading)
            return;
        mIsInitListLoading = true;
        new InitListLoader(this, deviceLocation).execute();
    }

    /**
     * Showing the message clears the stored copy first, so onResume does not show it a second
     * time.
     */
    public final void showErrorMessage(String message) {
        if(isResumed()) {
            mErrorMessage = null;
            ViewFinder.showError(getActivity(), null, message);
        } else {
            mErrorMessage = message;
        }
    }

    public final void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * The login button is hidden behind the progress bar, and updateLoginButton also disables it
     * because mLoading is now true.
     */
    public final void showLoading() {
        mLoading = true;
        mUserEdit.setEnabled(false);
        mPasswordEdit.setEnabled(false);
        mInitSpinner.setEnabled(false);
        mLoginButton.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        updateLoginButton();
    }

    /**
     * While the session is locked, the username field and the spinner stay disabled, so only the
     * password can be re-entered. The password field is always re-enabled.
     */
    public final void hideLoading() {
        FolderManager folderManager = HeliosMobile.instance.session;
        boolean enable = folderManager == null || !folderManager.locked;
        mLoading = false;
        mUserEdit.setEnabled(enable);
        mPasswordEdit.setEnabled(true);
        mInitSpinner.setEnabled(enable);
        mLoginButton.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        updateLoginButton();
    }

    /**
     * With locked set on API 33+ and no notification permission, this method either shows a
     * rationale dialog or launches the system prompt, then returns without navigating. It prompts
     * when it has not asked before or when a rationale is due. Once it has asked and no rationale
     * is due, it carries on without the permission.
     */
    public final void finishLogin(boolean locked) {
        if(locked) {
            int androidVersion = Build.VERSION.SDK_INT;
            if(androidVersion >= 33 && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                boolean shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
                if(!mAlreadyAskedForPostNotificationPermission || shouldShowRationale) {
                    if(shouldShowRationale) {
                        // force dialog
                        ViewFinder.showDialog(this, getId(), 4, false, false, 2131755456);
                    } else {
                        // launch system prompt
                        mForwardIntentLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                    return;
                }
            }
            HeliosMobile app = HeliosMobile.instance;
            FolderManager session = app.session;
            // session.ready makes the services below start only once per session; it is set only
            // after all bindings are made.
            if(!session.ready) {
                Intent serviceIntent;
                serviceIntent = new Intent(app, SyncService.class);
                serviceIntent.setAction("INIT");
                UserEntity user = session.user;
                serviceIntent.putExtra("INIT_ID", user.getInitialization().getInitId());
                serviceIntent.putExtra("USER", user.getUsername());
                serviceIntent.putExtra("PASSWORD", user.label);
                serviceIntent.putExtra("CHECK_CERT", AppSettings.checkCertificate);
                // From API 26, a service started while the app is not in the foreground must use
                // startForegroundService.
                if(androidVersion >= 26) {
                    app.startForegroundService(serviceIntent);
                } else {
                    app.startService(serviceIntent);
                }
                // Flags 0 here mean the bind does not create the service; the service was started
                // just above. The later binds pass 1, Context.BIND_AUTO_CREATE.
                app.bindService(new Intent(app, SyncService.class), session.onRecordChanged, 0);
                Context context = HeliosMobile.instance;
                InitializeEntity init = user.getInitialization();
                // The attachment service is bound only when the initialization has folder or
                // related items.
                if (init.hasFolderItems() || init.hasRelatedItems()) {
                    serviceIntent = new Intent(context, AttachmentDownloadService.class);
                    serviceIntent.putExtra("INIT_ID", init.getInitId());
                    serviceIntent.putExtra("USER", user.getUsername());
                    serviceIntent.putExtra("PASSWORD", user.label);
                    serviceIntent.putExtra("CHECK_CERT", AppSettings.checkCertificate);
                    context.bindService(serviceIntent, session.onFolderChanged, 1);
                }
                context = HeliosMobile.instance;
                context.bindService(new Intent(context, PrinterService.class), session.onSyncChanged, 1);
                session.ready = true;
            }
        }
        // When the launching intent carries extras, they are copied to HomeActivity under
        // ACTION_FORWARD_INTENT. Finishing the activity keeps back navigation from returning to
        // the login screen.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        Intent incomingIntent = getActivity().getIntent();
        if(incomingIntent != null) {
            Bundle incomingExtras = incomingIntent.getExtras();
            if (incomingExtras != null) {
                intent.putExtras(incomingExtras);
                intent.setAction("ACTION_FORWARD_INTENT");
            }
        }
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FolderManager folderManager = HeliosMobile.instance.session;
        // user is non-null only when a locked session exists; it then supplies the username in
        // place of the saved one.
        UserEntity user = folderManager != null && folderManager.locked
                ? folderManager.user
                : null;
        // On a fresh start, the saved initialization position and ID are applied only if a
        // username is found. Focus then moves to the password field. When state is restored, only
        // the spinner position and the notification flag are read, because mInit lives on in the
        // retained instance.
        if(savedInstanceState == null) {
            SharedPreferences settings = AppSettings.getPreferences(getActivity());
            String lastUsername = user == null
                    ? settings.getString("LAST_USERNAME", null)
                    : user.getUsername();
            int lastInitPos = settings.getInt("LAST_INIT", AdapterView.INVALID_POSITION);
            int lastInitId = settings.getInt("LAST_INIT_ID", AdapterView.INVALID_POSITION);
            if(!TextUtils.isEmpty(lastUsername)) {
                mUserEdit.setText(lastUsername);
                mSelectedInitPos = lastInitPos;
                try {
                    mInit = initDao.queryForId(lastInitId);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
                mPasswordEdit.requestFocus();
            }
        } else {
            mSelectedInitPos = savedInstanceState.getInt("userlogin:SELECTED_INIT", AdapterView.INVALID_POSITION);
            mAlreadyAskedForPostNotificationPermission = savedInstanceState.getBoolean("userlogin:ALREADY_ASKED_FOR_POST_NOTIFICATION_PERMISSION", false);
        }
        // Without a locked session, the sync service is stopped and two notifications are cleared.
        // With one, the username field gets an icon and the button a different label.
        if(user == null) {
            mLoginButton.setText(2131755444);
            Context context = getContext();
            // Stop sync service
            context.stopService(new Intent(context, SyncService.class));
            // Clear notifications
            ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2131231124);
            ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2131231118);
        } else {
            mUserEdit.setCompoundDrawablesWithIntrinsicBounds(2131231259, 0, 0, 0);
            mLoginButton.setText(2131755445);
        }
        mInitSpinner.setOnLongClickListener(mInitSpinnerLongClick);
        mInitSpinner.setLongClickable(true);
        mInitSpinner.setEnabled(false);
        mInitSpinner.setOnItemSelectedListener(new ItemSelectListener(1, this));
        mLoginButton.setOnClickListener(new LoginClickListener(this, 0));
        mShowPassword.setOnClickListener(new LoginClickListener(this, 1));
        // The IME action label copies the button text, so it must be set after the label is chosen
        // above.
        mPasswordEdit.setImeActionLabel(mLoginButton.getText(), KeyEvent.KEYCODE_ENTER);
        mPasswordEdit.setOnEditorActionListener(new EditorActionHandler(2, this));
        TextChangeWatcher watcher = new TextChangeWatcher(5, this);
        mUserEdit.addTextChangedListener(watcher);
        mPasswordEdit.addTextChangedListener(watcher);
        // Reapplies the retained loading state to the freshly inflated views.
        if(mLoading)
            showLoading();
        else
            hideLoading();
        loadInitializations(true);
        setTrackingName("Přihlášení uživatele");
        Context context = getContext();
        IntentFilter intentFilter = new IntentFilter("PRE_SYNC_SUCCESSFUL_BROADCAST");
        context.registerReceiver(mSyncSuccessfulReceiver, intentFilter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CHOOSE_LOCATION_INIT falls through into the next cases. For all three codes, the
        // list reloads without device location only when resultCode is 1. The spinner call after
        // the switch runs for every request code.
        switch (requestCode) {
            case REQUEST_CHOOSE_LOCATION_INIT:
                if (resultCode != 1)
                    break;
            case REQUEST_CHOOSE_NEW_INIT:
            case REQUEST_OPEN_INIT:
                if (resultCode == 1)
                    loadInitializations(false);
                break;
            default:
                break;
        }
        mInitSpinner.onDetachedFromWindow();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493019, container, false);
        mLoginButton = (Button) view.findViewById(R.id.userlogin_btn_login);
        mProgressBar = (ProgressBar) view.findViewById(R.id.userlogin_progress);
        mUserEdit = (EditText) view.findViewById(R.id.userlogin_edit_user);
        mPasswordEdit = (EditText) view.findViewById(R.id.userlogin_edit_password);
        mInitSpinner = (Spinner) view.findViewById(R.id.userlogin_list_initializations);
        mShowPassword = (ImageView) view.findViewById(R.id.userlogin_show_password);
        // Resetting the typeface keeps the password field in the default font, while the
        // transformation method masks its characters.
        mShowPassword.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(1, this));
        mPasswordEdit.setTypeface(Typeface.DEFAULT);
        mPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    @Override
    public final void onDestroyView() {
        // The receiver is removed before super, as the counterpart of its registration in
        // onActivityCreated.
        getContext().unregisterReceiver(mSyncSuccessfulReceiver);
        super.onDestroyView();
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERM_READ_PHONE_STATE:
                // Only a denial with no rationale pending leads to the settings dialog and toast.
                // Any other outcome, including an empty result array, calls attemptLogin again,
                // and that call re-checks the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    ViewFinder.showDialog(this, getId(), 0, true, true, 2131755459);
                    showToast(2131755366);
                    break;
                }
                attemptLogin();
                break;
        }
    }



    @Override
    public final void onResume() {
        super.onResume();
        if(mErrorMessage != null) {
            showErrorMessage(mErrorMessage);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // mInitSpinner is null if no view was ever created, so the position is saved only when it
        // exists.
        if(mInitSpinner != null)
            outState.putInt("userlogin:SELECTED_INIT", mInitSpinner.getSelectedItemPosition());
        outState.putBoolean("userlogin:ALREADY_ASKED_FOR_POST_NOTIFICATION_PERMISSION", mAlreadyAskedForPostNotificationPermission);
    }

    @Override
    public final void onReset() {
        hideLoading();
    }

    @Override
    public final void onResult(int dialogId, int buttonIndex, Object data) {
        // Results meant for dialogs of other fragments are ignored by comparing the dialog ID with
        // this fragment's ID.
        if (dialogId == getId()) {
            final BaseActivity activity = (BaseActivity) getActivity();
            switch (buttonIndex) {
                case 1:
                    hideLoading();
                    // When data.first is 2, the initialization ID is read before logout. The user
                    // is then sent to InitLoginActivity with instant reload, and the reply arrives
                    // in onActivityResult as REQUEST_OPEN_INIT.
                    if (((IntPair)data).first == 2) {
                        int initId = HeliosMobile.getCurrentUser().getInitialization().getInitId();
                        HeliosMobile.logout(false, false);
                        Intent locationIntent = new Intent(getActivity(), InitLoginActivity.class);
                        Bundle locationExtras = new Bundle();
                        locationExtras.putInt("INIT_ID_KEY", initId);
                        locationExtras.putBoolean("INSTANT_RELOAD_KEY", true);
                        locationIntent.putExtras(locationExtras);
                        startActivityForResult(locationIntent, REQUEST_OPEN_INIT);
                        return;
                    }
                    // A recorded folder error is shown, and the user is logged out instead of
                    // finishing the login.
                    Exception exception = HeliosMobile.getCurrentUser().config.folderError;
                    if (exception != null) {
                        if (activity != null) {
                            ViewFinder.showError(activity, exception);
                        }
                        HeliosMobile.logout(false, false);
                        return;
                    }
                    break;
                case 2:
                    // When data.first is 2, work is started on a new thread and loading stays
                    // shown. Otherwise loading is hidden and the flow continues to finishLogin.
                    if(((IntPair)data).first == 2) {
                        new Thread(new BackgroundRunnable(4)).start();
                        return;
                    }
                    hideLoading();
                    break;
                case 3:
                    if (activity == null)
                        return;
                    // A data.first of 1 requests READ_PHONE_STATE; any other value only shows a
                    // toast. Neither branch finishes the login.
                    if (((IntPair)data).first == 1) {
                        String permission = Manifest.permission.READ_PHONE_STATE;
                        requestPermissions(new String[]{permission}, 1);
                    } else {
                        showToast(2131755366);
                    }
                    return;
                case 4:
                    if(activity == null)
                        return;
                    // Below API 33 no prompt is needed, so the flow continues straight to
                    // finishLogin.
                    if(Build.VERSION.SDK_INT >= 33) {
                        mForwardIntentLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                        return;
                    }
                    break;
                default:
                    return;
            }
            finishLogin(true);
        }
    }

    /**
     * The button is enabled only when all four conditions hold. For example, with mInit set,
     * username "a" and an empty password, it stays disabled.
     */
    public final void updateLoginButton() {
        CharSequence userText = mUserEdit.getText();
        CharSequence passwordText = mPasswordEdit.getText();
        mLoginButton.setEnabled(!mLoading && mInit != null && !TextUtils.isEmpty(userText) && !TextUtils.isEmpty(passwordText));
    }
}
