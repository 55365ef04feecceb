/*
 * Checks the badge count that reaches the home launcher after a sync. The test logs in, replaces
 * the home-screen entry that LoggedInSession registers with a launcher package that takes badge
 * broadcasts, starts a sync from the home screen's refresh entry and then inspects every broadcast
 * the application sent, checking the last badge update's count, package and class.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The worklist's count goes to a home launcher that shows badges on the app's icon. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeTest {

    @Test
    public void theWorklistCountReachesTheLauncher() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        // The device's home screen is a Samsung launcher, which takes the count as a broadcast.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // LoggedInSession.logIn registered com.android.launcher3 as the home app; removing it
        // leaves the added launcher as the only one resolving the home intent.
        pm.removeResolveInfosForIntent(homeIntent, "com.android.launcher3");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.sec.android.app.launcher";
        pm.addResolveInfoForIntent(homeIntent, launcher);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the refresh entry starts a sync; SyncTest.awaitSync then waits for the user's
        // sync before the broadcasts are read.
        home.findViewById(R.id.refreshed).performClick();
        SyncTest.awaitSync(user);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = null;
        // badge is overwritten on every match, so it ends as the last BADGE_COUNT_UPDATE sent and
        // earlier counts are ignored.
        for (Intent intent : sent) if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) badge = intent;
        assertNotNull("no badge sent to the launcher", badge);
        // The last count sent is the downloaded worklist's: orders 1 and 2 wait in shown activities.
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        // The broadcast names the app's package and the activity whose icon carries the badge.
        assertEquals("cz.quamefen.heliosmobile", badge.getStringExtra("badge_count_package_name"));
        assertEquals(HomeActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }
}
