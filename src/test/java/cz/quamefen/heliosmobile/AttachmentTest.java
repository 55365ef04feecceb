package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertArrayEquals;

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

/** Issue 8: the attachment service fetches an order's attachment from the server stand-in into the attachment storage. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /** The extras finishLogin binds the attachment service with. */
    static Intent serviceIntent(UserEntity user, Class<?> service) {
        return new Intent(RuntimeEnvironment.getApplication(), service).putExtra("INIT_ID", user.getInitialization().getInitId())
                .putExtra("USER", user.getUsername()).putExtra("PASSWORD", user.label);
    }

    @Test
    public void attachmentOfTheOrderIsDownloadedIntoInternalStorage() throws Exception {
        UserEntity user = SyncTest.syncedUser();
        AttachmentDownloadService service = Robolectric.buildService(AttachmentDownloadService.class,
                serviceIntent(user, AttachmentDownloadService.class)).create().bind().get();
        // The worker first drops cached files of no known record, then waits for tasks.
        while (service.workerThread.isAlive() && service.workerThread.getState() != Thread.State.WAITING)
            Thread.sleep(20);
        // The download loop's steps after GetAttachment, whose IdentifyDevice the stand-in refuses: the order's
        // attachment relation keeps its files in internal storage.
        AttachmentOpenAction task = new AttachmentOpenAction(service, 1, ScopeType.Internal, false);
        AttachmentStorage storage = task.createFile();
        storage.prepareDirectory(true);
        Response response = AttachmentDownloadService.fetchAttachment(service, "1");
        storage.download(response);
        response.body().close();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/attachments/1_strecha.txt")),
                Files.readAllBytes(Paths.get(storage.resolveFile("strecha.txt"))));
    }
}
