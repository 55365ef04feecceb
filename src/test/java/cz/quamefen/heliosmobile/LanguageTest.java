/*
 * Checks that the language chosen in the settings relabels the home screen and carries over to the
 * login screen after a logout. choose sets the settings' language spinner, lets the change finish
 * and returns the window's texts, each label followed by |.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.HomeTest.idle;
import static cz.quamefen.heliosmobile.HomeTest.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import cz.quamefen.heliosmobile.db.user.sync.SyncService;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.activities.UserLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Behind the licence: on Robolectric's English device, the language chosen in the settings recreates the screen in it; the login screen after a logout follows. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Selecting a spinner position fires its listener; idle lets the resulting screen change
     * complete before the texts are read from the controller's activity.
     */
    static String choose(ActivityController<HomeActivity> controller, int language) {
        ((Spinner) controller.get().findViewById(R.id.languageSpinner)).setSelection(language);
        idle();
        return texts(controller.get().getWindow().getDecorView());
    }

    @Test
    public void czechThenEnglishThenCzechChosenInTheSettingsShowTheirTexts() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // A long press on the menu's entry -2 opens the settings; the language list: system, Čeština, English.
        controller.get().findViewById(R.id.refreshed).performLongClick();
        idle();
        String shown = choose(controller, 1);
        // Each check matches whole labels with their trailing |, so a longer label that merely
        // starts the same way does not satisfy it.
        assertTrue(shown, shown.contains("Jazyk|") && shown.contains("Přehled|"));
        shown = choose(controller, 2);
        assertTrue(shown, shown.contains("Language|") && shown.contains("Overview|"));
        // Čeština again; after a logout the login screen is Czech too.
        choose(controller, 1);
        // Starting SyncService with the LOGOUT action ends the session the same way the
        // notification's logout does in LockAndLogoutTest.
        Robolectric.buildService(SyncService.class, new Intent("LOGOUT")).create().startCommand(0, 1);
        idle();
        // The login activity is built from the intent the home activity actually started, so it
        // receives the same extras the app passes.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                LockAndLogoutTest.next(controller.get(), UserLoginActivity.class)).setup().get();
        shown = texts(login.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Uživatel|") && shown.contains("Přihlásit|"));
    }
}
