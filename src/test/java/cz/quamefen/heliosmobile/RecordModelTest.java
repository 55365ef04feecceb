/*
 * Loads order 1 from folder 1's record cache, changes its note and syncs it. It then checks the
 * user's database directly. The new value sits in the master table, the server's value stays in
 * the pristine table, and the subject row is marked modified. Deleting order 2 marks its subject
 * row deleted. Each changed or deleted record adds one to the pending count.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.folder2.RecordStore;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issues 6 and 7: a downloaded record is loaded, changed and deleted in the per-user database. */
@RunWith(RobolectricTestRunner.class)
public class RecordModelTest {

    @Test
    public void recordIsChangedAndDeletedLocally() throws Exception {
        UserEntity user = SyncTest.syncedUser();
        RecordStore orders = HeliosMobile.instance.session.getFolderCache(1);
        DataRecord order = orders.loadRecord(1, 0, LoadMode.DEFAULT);
        assertEquals("Vstup ze dvora", order.getHeader().getString("poznamka"));
        order.getHeader().setString("poznamka", "Klíč u souseda");
        assertTrue(order.hasChanges());
        // The change lives only in the loaded record until sync writes it to the database.
        order.sync();
        SQLiteDatabase db = user.getDatabaseHelper().getReadableDatabase();
        // The change is stored with the value the server sent kept beside it, and the record waits for upload.
        assertEquals("Klíč u souseda|Vstup ze dvora", SyncTest.column(db, "SELECT m.poznamka || '|' || p.poznamka FROM c100f1_master m"
                + " JOIN c100f1_master_pristine p USING (record_number) WHERE record_number=1"));
        assertEquals("1", SyncTest.column(db, "SELECT modified FROM subject WHERE record_number=1 AND folder_id=1"));
        assertEquals(1, user.getPendingChangesCount());
        // A fresh load reads the stored change, not the loaded object.
        assertEquals("Klíč u souseda", orders.loadRecord(1, 0, LoadMode.DEFAULT).getHeader().getString("poznamka"));

        orders.loadRecord(2, 0, LoadMode.DEFAULT).delete();
        assertEquals("1", SyncTest.column(db, "SELECT deleted FROM subject WHERE record_number=2 AND folder_id=1"));
        // The count goes from 1 to 2, one for the edited record and one for the deleted one.
        assertEquals(2, user.getPendingChangesCount());
    }
}
