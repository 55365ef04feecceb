/*
 * Checks the settings screen on a live HomeActivity: the automatic-lock check box and the sync
 * interval spinner write straight into the stored user record, and the interval comes back when
 * the screen is rebuilt. It then fakes three idle minutes by moving the application's
 * lastActiveTime back and running inactivityTask by hand, so the lock shows without waiting. The
 * controller is kept because pause and resume surround that idle time.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.HomeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.Spinner;
import app.settings.LockFragment;
import app.settings.SettingsFragment;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.activities.UserLoginActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Behind the licence: the settings screen from the side menu; its sync interval is kept; its automatic lock, kept, locks an idle session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theAutoLockSettingIsKeptAndLocksTheLeftSession() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        // A long press on the menu's entry -2 opens the settings.
        home.findViewById(R.id.refreshed).performLongClick();
        idle();
        assertEquals(-2, HeliosMobile.instance.session.selectedFolderId);
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingsFragment));
        CheckBox autoLock = home.findViewById(R.id.recordSwipeEntityCheckbox);
        // A fresh login starts with the lock off, so one click turns it on.
        assertTrue(!autoLock.isChecked());
        autoLock.performClick();
        idle();
        // Kept in the user's stored record.
        assertTrue(HeliosMobile.getDatabaseHelper().getUserDao().queryForSameId(user).isAutoLock());
        // The sync interval: the initialization's 15 minutes, changed to 30, shown again when the screen reopens.
        Spinner interval = home.findViewById(R.id.classSpinner);
        assertEquals("15 minutes", interval.getSelectedItem());
        // The database check right after ties spinner position 3 to a stored interval of 30.
        interval.setSelection(3);
        idle();
        assertEquals(30, HeliosMobile.getDatabaseHelper().getUserDao().queryForSameId(user).getSyncInterval());
        // Switching to folder 1 and long pressing again rebuilds the settings fragment, so the
        // spinner is read from new views rather than from the one just changed.
        HeliosMobile.instance.session.setSelectedFolder(1, false);
        idle();
        home.findViewById(R.id.refreshed).performLongClick();
        idle();
        // The spinner is looked up again because the reopened screen has its own views.
        assertEquals("30 minutes", ((Spinner) home.findViewById(R.id.classSpinner)).getSelectedItem());

        // The app left for three minutes: the inactivity timer's task locks the session; back, the lock screen.
        controller.pause();
        // Moving lastActiveTime back three minutes makes the session look idle that long without
        // sleeping; the task is then run directly instead of waiting for its schedule.
        HeliosMobile.instance.lastActiveTime -= Duration.ofMinutes(3).toMillis();
        HeliosMobile.instance.inactivityTask.run();
        controller.resume();
        idle();
        // After resume the lock shows three ways: the session flag, a LockFragment, and the login
        // activity as the next one started.
        assertTrue(HeliosMobile.instance.session.locked);
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LockFragment));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
