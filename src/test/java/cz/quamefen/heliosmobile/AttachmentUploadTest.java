/*
 * Follows a picked file from the session's attachFiles, which creates an attachment record and
 * stores the file, to its link on order 1 and the order's sync. It then runs the upload FullSync
 * performs: uploadAttachment sends the file, moveTo re-keys local storage to the record number the
 * server answered, and DatabaseUpdateTask rewrites the local record under that number. Finally the
 * file is read back from the server and from local storage, and the order's relation rows must
 * carry the new number.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordId;
import app.folder2.FolderManager;
import app.form.DatabaseUpdateTask;
import app.forms.AttachmentListing;
import app.forms.AttachmentStorage;
import app.forms.FormRequestBuilder;
import app.settings.AppSettings;
import app.sync.FullSync;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file the user attaches to an order goes up to the server stand-in with the upload sync. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadTest {

    @Test
    public void pickedFileIsUploadedWithTheOrder() throws Exception {
        UserEntity user = SyncTest.syncedUser();
        FolderManager session = HeliosMobile.instance.session;
        byte[] bytes = "Zaměření plotu: 42 m".getBytes(StandardCharsets.UTF_8);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plot.txt");
        Files.write(picked.toPath(), bytes);
        // What the order form's attachment relation does with a picked file.
        RecordId attachment = (RecordId) session.attachFiles(new AttachmentListing(Collections.singletonList(Uri.fromFile(picked)), false, false),
                ScopeType.Internal).get(0);
        DataRecord order = session.getFolderCache(1).loadRecord(1, 0, LoadMode.DEFAULT);
        // The reference is validated on the header before the link is added to relation node 1, as
        // the form does.
        order.getHeader().validateRef(attachment);
        order.getHeader().dynRelations.getNode(1).addLink(attachment, false);
        order.sync();

        // FullSync's attachment upload from behind its IdentifyDevice, which the stand-in refuses.
        FullSync upload = new FullSync(user);
        AttachmentStorage stored = AttachmentStorage.create(ScopeType.Internal, attachment.value, user, null);
        // The local file is found by the record's reference, the name under which attachFiles
        // stored it.
        RecordData answer = new FormRequestBuilder(user).uploadAttachment(stored.resolveFile(upload.queries.getReference(attachment.value, 0)), 1, 1);
        // Storage moves to the server's record number before the database record is renumbered, so
        // the file and the record end up keyed by the same number.
        stored.moveTo(answer.getRecordNumber());
        upload.queries.runInTransaction(new DatabaseUpdateTask(upload, attachment.value, answer));

        // The stand-in keeps the file under the record number it answered, and the app files it under that number.
        Response got = AppSettings.createClient(false).newCall(new Request.Builder().header("Authorization", Credentials.basic("novak", "heslo"))
                .url(LoggedInSession.url + "/Attachments/get.aspx?init=DEMO&id=" + answer.getRecordNumber()).build()).execute();
        // The server returns, under the answered number, exactly the bytes that were uploaded.
        assertArrayEquals(bytes, got.body().bytes());
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(AttachmentStorage.create(ScopeType.Internal, answer.getRecordNumber(), user, null).resolveFile("plot.txt"))));
        // The relation rows of order 1, sorted and joined, must list the existing link to 1 and
        // the server's number, here 312, in place of the local id.
        assertEquals("1,312", SyncTest.column(user.getDatabaseHelper().getReadableDatabase(), "SELECT group_concat(related_record_number) FROM (SELECT related_record_number FROM dyn_relation WHERE record_number=1 ORDER BY 1)"));
    }
}
