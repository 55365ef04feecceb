/*
 * Drives a cold start in Robolectric from the manifest's launcher intent through HomeActivity,
 * UserLoginActivity and InitLoginActivity, each screen launched from the intent the previous one
 * started. A server class loaded by name runs on a loopback port while the add-connection form is
 * filled and submitted, and the stored InitializeEntity is checked before the form's result goes
 * back to the login screen. A login against that connection must then show a dialog with the
 * expected message, set no session and start no activity. Every helper idles the shared main
 * looper so that work posted to it runs before anything is inspected.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.activities.InitLoginActivity;
import cz.quamefen.heliosmobile.gui.activities.UserLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start the way Android does it: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** As Android does: an activity that finishes in onCreate goes no further in its lifecycle. */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Runs the work that the lifecycle callbacks posted to the main thread, so its effects are
        // in place when the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Intent next(Activity activity) {
        // Robolectric queues started intents, and this call takes the oldest one off the queue, so
        // each call yields the next start and a repeated call for the same start would fail.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started by " + activity.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Lets the app's background tasks run: idles the main looper until the condition holds (at most 60 s). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once; each pass idles and checks before the timeout assertion, so
        // a condition that becomes true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The pause gives background threads time to post their results before the next idle.
            Thread.sleep(50);
        }
    }

    /** What a user types into a field. */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        // Focus comes first so the field is in the state it would have if a user had entered it
        // before typing.
        field.requestFocus();
        field.setText(text);
    }

    /** The texts a view tree shows. */
    private static String texts(View view) {
        // A TextView, including a Button or EditText, contributes its own text and is not searched
        // further; each text ends with a newline, so a group holding A and B yields "A\nB\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void withoutASessionTheLauncherLeadsToLoginAndThenToANewConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The runner builds the Application that the manifest names, so this checks the app class
        // and that the launcher resolves to HomeActivity.
        assertEquals(HeliosMobile.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity home = launch(HomeActivity.class, launch);
        Intent login = next(home);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        UserLoginActivity loginScreen = launch(UserLoginActivity.class, login);
        // With no connection stored, the login screen must forward straight to the add-connection
        // form.
        Intent init = next(loginScreen);
        assertEquals(InitLoginActivity.class.getName(), init.getComponent().getClassName());

        InitLoginActivity initScreen = launch(InitLoginActivity.class, init);

        // The server stand-in (default package, test source root stubs/server) on a loopback port.
        Class<?> stubClass = Class.forName("MobileServiceStub");
        // The server is started with port 0, a data directory and a null Integer; the port
        // actually used is then read back with getPort.
        Object stub = stubClass.getMethod("start", int.class, File.class, Integer.class)
                .invoke(null, 0, new File("stubs/server/data"), null);
        // The finally block stops the server even when an assertion fails.
        try {
            int port = (Integer) stubClass.getMethod("getPort").invoke(stub);
            String url = "http://127.0.0.1:" + port;

            // The add-connection form: a dialog offering the demo may be open first; the user closes it.
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
            type(initScreen, R.id.init_setup_url, url);
            type(initScreen, R.id.init_setup_name, "DEMO");
            type(initScreen, R.id.init_setup_username, "novak");
            type(initScreen, R.id.init_setup_password, "heslo");
            Button submit = initScreen.findViewById(R.id.init_setup_submit);
            assertTrue("submit disabled", submit.isEnabled());
            assertTrue(submit.performClick());
            // Submission completes in the background, and the form finishing is the sign that the
            // connection was saved.
            await("the connection to be stored and the form to close", initScreen::isFinishing);

            List<InitializeEntity> stored = HeliosMobile.getDatabaseHelper().getInitializeDao().queryForAll();
            // Exactly one connection is stored, carrying the typed name and URL, and the form must
            // end with result code 1.
            assertEquals(1, stored.size());
            assertEquals("DEMO", stored.get(0).getName());
            assertEquals(url, stored.get(0).getUrl());
            // The connection's password is kept salted and stretched, not as its bare SHA-1 hash.
            assertNotEquals(ViewFinder.hashSha1("heslo"), stored.get(0).getPasswordHash());
            assertEquals(1, shadowOf(initScreen).getResultCode());

            // The device's identifier, which a real device has: its Android ID.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            // Back on the login screen, which gets the form's result as Android hands it back.
            shadowOf(loginScreen).receiveResult(init, shadowOf(initScreen).getResultCode(), shadowOf(initScreen).getResultIntent());
            // The button may become enabled only after background work, so the test waits for it
            // instead of checking once.
            Button loginButton = loginScreen.findViewById(R.id.userlogin_btn_login);
            type(loginScreen, R.id.userlogin_edit_user, "novak");
            type(loginScreen, R.id.userlogin_edit_password, "heslo");
            await("the login button", loginButton::isEnabled);
            // The login screen now offers the stored connection.
            String offered = texts(loginScreen.findViewById(R.id.userlogin_list_initializations));
            // The offered text doubles as the failure message, so a failing run shows what the
            // list held.
            assertTrue(offered, offered.contains("DEMO"));
            // Clearing the recorded dialogs makes sure the dialog awaited next is the one the
            // login opens, not an earlier one such as the demo offer.
            ShadowDialog.reset();
            assertTrue(loginButton.performClick());
            await("the server's answer", () -> ShadowDialog.getLatestDialog() != null);
            String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // The login must not go through: no session is set and no next activity is started.
            assertTrue(shown, shown.contains("nemá pro inicializaci DEMO platnou licenci"));
            assertNull(HeliosMobile.instance.session);
            assertNull(shadowOf(loginScreen).getNextStartedActivity());
        } finally {
            // Stopped the same way it was started, so the port is released even after a failure.
            stubClass.getMethod("stop").invoke(stub);
        }
    }
}
