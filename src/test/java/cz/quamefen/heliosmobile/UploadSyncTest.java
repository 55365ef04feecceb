/*
 * After a full download, makes four local changes: a new customer, a changed state on both orders
 * and a deleted customer. The sync button's upload is refused, so the changes stay pending while a
 * second client alters the server. The test then runs FullSync's deletion and upload steps by
 * hand. It checks that the new record takes the server's number, the deleted one is gone, and both
 * orders carry the server's faults, one of them with a conflict copy.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.folder.RowMarkHolder;
import app.folder2.RecordStore;
import app.soap.MobileServiceClient;
import app.sync.FullSync;
import app.sync.SyncRecord;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordSortKey;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issues 6 and 7: local changes go up to the server stand-in; its answers and faults come back into the database. */
@RunWith(RobolectricTestRunner.class)
public class UploadSyncTest {

    /** FullSync's upload of new and changed records, its last step; true when every record was taken. */
    static boolean uploadChanges(FullSync upload) throws Exception {
        boolean all = true;
        // Selects subjects that are not deleted, have a class id above zero, and are either new
        // (negative number) or modified; here that is the new customer and the two orders.
        ArrayList records = upload.readRecords(upload.queries.querySubjects("deleted<>1 AND class_id>0 AND (record_number<0 OR modified=1)"), false);
        // Each item of the RowMarkHolder built over the read records is processed as a SyncRecord;
        // the raw casts follow the untyped lists.
        for (Object item : (ArrayList) new RowMarkHolder(records, null, new ArrayList<>(), upload.helper, upload).items)
            all &= ((SyncRecord) item).process(1);
        // onFinish runs after every record, whether or not they all succeeded.
        upload.onFinish();
        return all;
    }

    @Test
    public void changesAreUploadedAndFaultsKeptOnTheRecord() throws Exception {
        UserEntity user = SyncTest.syncedUser();
        RecordStore orders = HeliosMobile.instance.session.getFolderCache(1);
        RecordStore customers = HeliosMobile.instance.session.getFolderCache(2);
        // A default record from the customers' folder cache becomes the new customer once it is
        // named and synced.
        DataRecord added = customers.loadRecordDefault(0, 1, 0, LoadMode.DEFAULT);
        added.getHeader().setString("nazev", "Jan Novotný");
        added.sync();
        for (int number = 1; number <= 2; number++) {
            DataRecord order = orders.loadRecord(number, 0, LoadMode.DEFAULT);
            order.getHeader().setString("stav", "H");
            // Each order's state is set to H and written back, so both count as modified.
            order.sync();
        }
        // Deleting customer 1 only marks it; the deletion is handled in the manual steps below.
        customers.loadRecord(1, 0, LoadMode.DEFAULT).delete();
        // The sync button's upload asks IdentifyDevice first: the stand-in refuses the licence, nothing is sent.
        SyncTest.home.findViewById(R.id.refreshed).performClick();
        SyncTest.awaitSync(user);
        SQLiteDatabase db = user.getDatabaseHelper().getReadableDatabase();
        // Four changes are pending: the new customer, the two orders and the deletion.
        assertEquals(4, user.getPendingChangesCount());
        String errors = "";
        // Error messages arrive as broadcasts with a user-scoped action; they are joined so the
        // assertion can show them all.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (sent.getAction().equals(user.userScopedAction("ERROR_MSG_BROADCAST")))
                errors += sent.getStringExtra("MSG_TEXT");
        assertTrue(errors, errors.contains("nemá pro inicializaci DEMO platnou licenci"));
        // Meanwhile another device moves order 1 on in its workflow and deletes order 2 on the server.
        MobileServiceClient other = new MobileServiceClient(user.getInitialization().getUrl());
        other.invokeWfAction("DEMO", "novak", "heslo", 1, 1, 11, null, null, 1001);
        // Order 1 now has a newer workflow state on the server and order 2 no longer exists there,
        // so the uploads of both orders fail.
        other.deleteData("DEMO", "novak", "heslo", 1, 2, 1002);

        // FullSync's upload from behind its IdentifyDevice, which the stand-in refuses as it refuses every licence.
        FullSync upload = new FullSync(user);
        // Deletions go first: each deleted subject goes to the helper's deleteRecord with its
        // folder, number and timestamp, and is then removed from its folder's subjects.
        for (Object item : upload.readRecords(upload.queries.querySubjects("class_id>0 AND deleted=1"), true)) {
            RecordSortKey gone = (RecordSortKey) item;
            upload.helper.deleteRecord(gone.folderId, gone.recordNumber(), gone.data.getTimestamp());
            upload.getFolder(gone.folderId).deleteSubject(gone.recordNumber(), false);
        }
        // The return value is ignored because the two orders are expected to fail.
        uploadChanges(upload);

        // The new customer carries the number the server gave it; the deleted one is gone.
        assertEquals("2:Eva Malá,3:Jan Novotný", SyncTest.column(db, "SELECT group_concat(r, ',') FROM (SELECT record_number || ':' || nazev r"
                + " FROM c200f2_master ORDER BY record_number)"));
        // Only the orders the server refused stay pending, with the server's faults on them.
        assertEquals("1/1,1/2", SyncTest.column(db, "SELECT group_concat(folder_id || '/' || record_number) FROM subject WHERE class_id>0 AND (record_number<0 OR modified=1 OR deleted=1)"));
        // Order 2's fault text comes from the server's answer for a record deleted there.
        assertEquals("Záznam 2 byl na serveru smazán.", SyncTest.column(db, "SELECT sync_error_details FROM subject WHERE folder_id=1 AND record_number=2"));
        // For order 2 sync_error holds 2, while for order 1 below the same column holds the record
        // number of the conflict copy.
        assertEquals("2", SyncTest.column(db, "SELECT sync_error FROM subject WHERE folder_id=1 AND record_number=2"));
        // A conflict keeps the server's copy as a local record that the error points to, beside the local change.
        assertEquals("-100 N H", SyncTest.column(db, "SELECT c.class_id || ' ' || cm.stav || ' ' || m.stav FROM subject s JOIN subject c ON c.record_number=s.sync_error"
                + " JOIN c100f1_master cm ON cm.record_number=c.record_number JOIN c100f1_master m ON m.record_number=s.record_number WHERE s.folder_id=1 AND s.record_number=1"));
        // A later GetDataSince brings the server's copy of the new customer.
        ArrayList<RecordData> changed = other.getDataSince("DEMO", "novak", "heslo").getFoldersMap().get(2).getRecords();
        assertEquals(1, changed.size());
        assertEquals("3/Jan Novotný", changed.get(0).getRecordNumber() + "/" + changed.get(0).getName());
    }
}
