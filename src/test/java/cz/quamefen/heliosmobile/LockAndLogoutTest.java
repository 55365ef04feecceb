/*
 * Follows one session through lock, unlock and logout. The test logs in, locks from the side menu,
 * unlocks on the login screen the lock opened, then ends the session with SyncService's LOGOUT
 * action. next checks and returns the activity intent each step started, and logIn types a
 * password and presses the login button.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.HomeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import cz.quamefen.heliosmobile.db.user.sync.SyncService;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.activities.UserLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence: locking the session from the side menu, unlocking it, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LockAndLogoutTest {

    /**
     * Takes the next intent the activity started and asserts its target class; each call consumes
     * that intent, so calls must follow the order the activities were started in.
     */
    static Intent next(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started by " + activity, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Only the password is typed; the user field keeps what the login screen filled in.
     */
    static void logIn(Activity login, String password) {
        ((EditText) login.findViewById(R.id.userlogin_edit_password)).setText(password);
        login.findViewById(R.id.userlogin_btn_login).performClick();
        idle();
    }

    @Test
    public void theSideMenuLocksThePasswordUnlocksAndTheNotificationLogsOut() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // A long press on the menu's user entry locks the session and opens the login screen to unlock it.
        home.findViewById(R.id.folToUserfolders).performLongClick();
        idle();
        assertTrue(HeliosMobile.instance.session.locked);
        // The login screen is built from the intent the lock started, so it gets its extras; the
        // user field is then prefilled and disabled.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next(home, UserLoginActivity.class)).setup().get();
        idle();
        EditText user = login.findViewById(R.id.userlogin_edit_user);
        assertEquals("novak", user.getText().toString());
        assertTrue(!user.isEnabled());
        // A wrong password leaves it locked; the user's own unlocks it and returns home.
        logIn(login, "spatne");
        assertTrue(HeliosMobile.instance.session.locked);
        logIn(login, "heslo");
        // The lock flag is read on the session that still exists; the session itself becomes null
        // only at logout.
        assertTrue(!HeliosMobile.instance.session.locked);
        home = Robolectric.buildActivity(HomeActivity.class, next(login, HomeActivity.class)).setup().get();
        idle();
        // The session notification's logout action ends the session and goes to the login screen.
        Robolectric.buildService(SyncService.class, new Intent("LOGOUT")).create().startCommand(0, 1);
        idle();
        assertNull(HeliosMobile.instance.session);
        // After logout the home activity has started the login screen and is finishing.
        next(home, UserLoginActivity.class);
        assertTrue(home.isFinishing());
        // A notification that opens a folder, tapped after the logout, finds no session to open it in.
        home.onNewIntent(new Intent(home, HomeActivity.class).putExtra("NAVIGATE_KEY", -3));
        assertNull(HeliosMobile.instance.session);
    }
}
