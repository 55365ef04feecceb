/*
 * Ties each activity's visible lifetime to the session lock. Resume registers the activity with
 * the application's static instance and cancels its inactivity timer. Pause clears that
 * registration and starts the timer again.
 */
package app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The app's AppCompat base of its activities; dialogs, editors and launchers take the hosting activity as this type. */
public abstract class BaseActivity extends AppCompatActivity {

    /** The shown activity is the logout notifier; coming back within the inactivity period keeps the session unlocked. */
    @Override
    protected void onResume() {
        super.onResume();
        cz.quamefen.heliosmobile.HeliosMobile.setLogoutNotifier(this);
        cz.quamefen.heliosmobile.HeliosMobile.instance.cancelInactivityTimer(true);
    }

    /** Leaving the app starts the inactivity timer that locks the session. */
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the registered notifier never refers to an activity that is no
        // longer shown.
        cz.quamefen.heliosmobile.HeliosMobile.setLogoutNotifier(null);
        cz.quamefen.heliosmobile.HeliosMobile.instance.startInactivityTimer();
    }
}
