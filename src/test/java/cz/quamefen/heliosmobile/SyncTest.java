/*
 * Provides sync helpers that other tests reuse. syncedUser logs in, presses the home screen's sync
 * view and waits in awaitSync until the user's broadcaster stops running, and column reads a
 * single value with SQL. The test then checks every folder's subject rows and one class's master
 * and entry tables. After a workflow action made through a separate client, it asks the session
 * for that single record and checks that its activity moved on.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import app.soap.MobileServiceClient;
import app.sync.FolderRecords;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issues 6 and 7: the download sync fills the per-user database with the server stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /** Lets the sync's worker threads run until the user's sync queue is idle (at most 60 s). */
    static void awaitSync(UserEntity user) throws InterruptedException {
        // The loop idles and sleeps at least once before checking the broadcaster, so a sync that
        // has not yet marked itself running still gets a round.
        long end = System.currentTimeMillis() + 60_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            assertTrue("sync still running", System.currentTimeMillis() < end);
        } while (user.getBroadcaster().isRunning());
        // Once the queue is idle, one last idle runs any results the workers posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String column(SQLiteDatabase db, String sql) {
        // stringForQuery returns the first column of the first row; the group_concat queries fold
        // many rows into that one value.
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    /**
     * Kept static so UploadSyncTest can press the same activity's sync view after syncedUser
     * returns; each call replaces it.
     */
    static HomeActivity home;

    /** Logs in and downloads the server's records the way the home screen's sync button does. */
    static UserEntity syncedUser() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the refreshed view starts the download, while a long press on it opens
        // settings, as SettingsTest shows.
        home.findViewById(R.id.refreshed).performClick();
        awaitSync(user);
        return user;
    }

    @Test
    public void syncButtonDownloadsTheServersRecords() throws Exception {
        UserEntity user = syncedUser();
        SQLiteDatabase db = user.getDatabaseHelper().getReadableDatabase();
        // Every folder's records with their subject rows; an order's relation to its attachment keeps both references.
        assertEquals("-3/1/A-001,1/1/Z-2026-001,1/2/Z-2026-002,2/1/C-001,2/2/C-002,9/11/P-001,9/12/P-002,10/1/B-001,10/2/B-002,12/21/101,12/22/102,13/31/5001,13/32/5002,13/33/5003,14/1/I-001,20/201/D-001,21/211/O-001,21/212/O-002,22/221/CEN-001,30/301/VO-001,31/311/PM-001", column(db, "SELECT group_concat(r, ',') FROM (SELECT folder_id"
                + " || '/' || record_number || '/' || reference_subjektu r FROM subject ORDER BY folder_id, record_number)"));
        assertEquals("Oprava střechy|Nátěr plotu", column(db, "SELECT group_concat(nazev, '|') FROM (SELECT nazev FROM c100f1_master ORDER BY record_number)"));
        // Three entry rows belong to that class's two master records.
        assertEquals("3", column(db, "SELECT count(*) FROM c100f1_entry"));
        assertEquals("1", column(db, "SELECT activity_id FROM wf_record_activity WHERE record_number=1"));

        // Another device moves order 1 on in its workflow; the session asks for that record alone.
        new MobileServiceClient(user.getInitialization().getUrl()).invokeWfAction("DEMO", "novak", "heslo", 1, 1, 11, null, null, 1001);
        // FolderRecords(1, 1) asks for record 1 of folder 1 alone, and awaitSync waits for that
        // queued request.
        HeliosMobile.instance.session.submitRecords(Collections.singletonList(new FolderRecords(1, 1)), false, false);
        awaitSync(user);
        // The stored activity id moves from 1 to 2, showing that the download replaced the
        // record's row.
        assertEquals("2", column(db, "SELECT activity_id FROM wf_record_activity WHERE record_number=1"));
    }
}
