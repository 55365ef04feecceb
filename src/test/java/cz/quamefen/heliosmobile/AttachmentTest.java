/*
 * Builds the attachment download service with the intent extras that login supplies and lets its
 * worker run only its setup phase. The test then performs the download loop's steps by hand for
 * the one queued task: poll the task, prepare its storage, fetch the file from the server and
 * write it. The stopped flag is shared between the test and the worker thread. It is set before
 * bind starts the worker and cleared only after join.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.forms.AttachmentOpenAction;
import app.forms.AttachmentStorage;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import java.nio.file.Files;
import java.nio.file.Paths;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The attachment service fetches an order's attachment from the server stand-in into the attachment storage. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /** The extras finishLogin binds the attachment service with. */
    static Intent serviceIntent(UserEntity user, Class<?> service) {
        // The service reads the keys INIT_ID, USER and PASSWORD; the password value is taken from
        // the user's label field.
        return new Intent(RuntimeEnvironment.getApplication(), service).putExtra("INIT_ID", user.getInitialization().getInitId())
                .putExtra("USER", user.getUsername()).putExtra("PASSWORD", user.label);
    }

    @Test
    public void attachmentOfTheOrderIsDownloadedIntoInternalStorage() throws Exception {
        UserEntity user = SyncTest.syncedUser();
        ServiceController<AttachmentDownloadService> controller = Robolectric.buildService(AttachmentDownloadService.class,
                serviceIntent(user, AttachmentDownloadService.class)).create();
        AttachmentDownloadService service = controller.get();
        // Stopped before it starts, the worker drops cached files of no known record and queues the attachments the
        // sync left uncached (collectCacheTasks), then ends before its download loop, whose IdentifyDevice the
        // stand-in refuses.
        service.stopped = true;
        controller.bind();
        // Joining waits until the worker has finished, so the task queue is complete before it is
        // polled.
        service.workerThread.join();
        service.stopped = false;
        // The order's attachment, to be kept in internal storage as its relation says; the loop's steps after GetAttachment.
        AttachmentOpenAction task = (AttachmentOpenAction) AttachmentDownloadService.pollTask(service);
        // Attachment 1 is the record the sync left uncached, and its relation asks for internal
        // storage.
        assertEquals(1, task.attachmentId);
        assertEquals(ScopeType.Internal, task.storageType);
        AttachmentStorage storage = task.createFile();
        // The directory is prepared before download writes the file into it.
        storage.prepareDirectory(true);
        Response response = AttachmentDownloadService.fetchAttachment(service, "1");
        storage.download(response);
        // Closing the body releases the OkHttp connection behind the response.
        response.body().close();
        // The server's data file keeps the attachment id as a name prefix, which the stored file
        // name does not have; the bytes must match exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/attachments/1_strecha.txt")),
                Files.readAllBytes(Paths.get(storage.resolveFile("strecha.txt"))));
    }
}
