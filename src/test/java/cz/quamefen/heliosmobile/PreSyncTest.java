/*
 * Checks that a user's database left on the server for pre-sync replaces the local one. A full
 * sync fills the database, its file is uploaded with the pre-sync form, the subject rows are
 * deleted locally, and the download the login would start, BackgroundRunnable(4) on its own
 * thread, must bring the 20 subjects back and mark the state downloaded.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import app.forms.FormRequestBuilder;
import app.soap.MobileServiceClient;
import app.sync.SyncContext;
import background.BackgroundRunnable;
import cz.quamefen.heliosmobile.db.entities.DownloadState;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pre-sync database a device left on the server stand-in takes the place of the user's database. */
@RunWith(RobolectricTestRunner.class)
public class PreSyncTest {

    @Test
    public void uploadedDatabaseIsDownloadedInPlaceOfTheUsers() throws Exception {
        // An admin's device downloads the records and leaves its database on the server.
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        // A full sync run fills the user's database, subject table included, before the file is
        // uploaded.
        new SyncContext(user, false, true, null).run();
        // The settings' pre-sync upload from behind its IdentifyDevice, which the stand-in refuses.
        FormRequestBuilder uploader = new FormRequestBuilder(user);
        // The whole database file is posted multipart with the init name, uploader.port as the
        // version and the app version.
        uploader.postMultipart(HeliosMobile.instance.getDatabasePath(user.getDatabaseFileName()).getAbsolutePath(), "/PreSync/put.aspx",
                Arrays.asList(new Pair<>("init", "DEMO"), new Pair<>("version", String.valueOf(uploader.port)),
                        new Pair<>("appVersion", MobileServiceClient.getAppVersion())));
        // A device of the same user without the records, at login.
        user.getDatabaseHelper().getWritableDatabase().execSQL("DELETE FROM subject");

        // What the login starts when the licence asks for pre-sync data the user does not have yet.
        Thread download = new Thread(new BackgroundRunnable(4));
        download.start();
        // join waits at most 30 seconds; a longer download lets the test go on and the state check
        // fails.
        download.join(30_000);
        // Main-looper work posted by the download runs before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadState.DOWNLOADED, user.getPreSyncState());
        // Only rows with class_id above 0 are counted; 20 of them again shows the uploaded
        // database replaced the emptied one.
        assertEquals("20", SyncTest.column(user.getDatabaseHelper().getReadableDatabase(), "SELECT count(*) FROM subject WHERE class_id>0"));
    }
}
