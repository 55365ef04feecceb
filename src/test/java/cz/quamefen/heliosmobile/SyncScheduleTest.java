/*
 * Logs a user in, turns off exact alarms through Robolectric's alarm manager shadow, starts
 * WorkManager and the sync service, and changes the user's sync interval to 30 minutes. It then
 * reads the unique work named SyncWorker back from WorkManager's own database. It checks the
 * worker class, the 30-minute initial delay and the user name in the work's input data.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.sync.SyncService;
import cz.quamefen.heliosmobile.db.user.sync.SyncWorker;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Without exact alarms the background sync is left to WorkManager, after the user's interval. */
@RunWith(RobolectricTestRunner.class)
public class SyncScheduleTest {

    @Test
    public void changedIntervalEnqueuesTheSyncWorker() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        Application app = RuntimeEnvironment.getApplication();
        // Set before the service starts, so its scheduling already sees exact alarms refused.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // WorkManager starts from the manifest's androidx.startup provider, which Robolectric does not create itself.
        Robolectric.setupContentProvider(InitializationProvider.class, "cz.quamefen.heliosmobile.androidx-startup");
        // The sync service as finishLogin starts it.
        Robolectric.buildService(SyncService.class, AttachmentTest.serviceIntent(user, SyncService.class).setAction("INIT")).create().startCommand(0, 1);
        // The assertions below check this change: 30 minutes becomes 30 * 60,000 = 1,800,000 ms of
        // initial delay.
        user.setSyncInterval(30);
        // Idling runs the main-looper work that follows the change before WorkManager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        // get() blocks on the query's future, and the first entry of the list for that unique name
        // is taken.
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SyncWorker").get().get(0);
        // Room refuses the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString())).get();
        assertEquals(SyncWorker.class.getName(), spec.workerClassName);
        assertEquals(30 * 60_000L, spec.initialDelay);
        assertEquals("novak", spec.input.getString("USER"));
    }
}
