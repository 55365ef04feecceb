/*
 * Logs in so the user's database has folder tables, rewinds its version to 25 and closes the
 * helper. A new UserDatabaseHelper is then opened, and its upgrade must rebuild the schema at
 * version 33 with no folder tables, no subjects and no folders.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.sqlite.SQLiteDatabase;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.UserDatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A per-user database of a version the upgrade steps don't know is rebuilt empty. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void unknownVersionRebuildsTheUsersTables() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        SQLiteDatabase old = user.getDatabaseHelper().getWritableDatabase();
        // Folder tables are named c, digits, f, digits; a nonzero count shows the login created
        // some.
        assertNotEquals("0", SyncTest.column(old, "SELECT count(*) FROM sqlite_master WHERE name GLOB 'c[0-9]*f[0-9]*'"));
        old.setVersion(25);
        // Closing the helper lets the next helper open the file afresh and run its upgrade from
        // the stored version 25.
        user.getDatabaseHelper().close();

        SQLiteDatabase db = new UserDatabaseHelper(RuntimeEnvironment.getApplication(), user).getWritableDatabase();
        assertEquals(33, db.getVersion());
        // The folders' tables go with the user's folders; the next sync brings them back.
        assertEquals("0", SyncTest.column(db, "SELECT count(*) FROM sqlite_master WHERE name GLOB 'c[0-9]*f[0-9]*'"));
        assertEquals("0", SyncTest.column(db, "SELECT count(*) FROM subject"));
        assertEquals(0, user.getSortedFolders().size());
    }
}
