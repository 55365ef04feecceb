package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.activities.InitLoginActivity;
import cz.quamefen.heliosmobile.gui.activities.UserLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start the way Android does it: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** As Android does: an activity that finishes in onCreate goes no further in its lifecycle. */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started by " + activity.getClass().getSimpleName(), intent);
        return intent;
    }

    @Test
    public void withoutASessionTheLauncherLeadsToLoginAndThenToANewConnection() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(HeliosMobile.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity home = launch(HomeActivity.class, launch);
        Intent login = next(home);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        UserLoginActivity loginScreen = launch(UserLoginActivity.class, login);
        Intent init = next(loginScreen);
        assertEquals(InitLoginActivity.class.getName(), init.getComponent().getClassName());

        launch(InitLoginActivity.class, init);
    }
}
