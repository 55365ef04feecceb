/*
 * Drives an order form's attachment relation editor under Robolectric: the add row, the take-photo
 * option, the camera permission prompt and the camera activity's result. It then checks that
 * exactly one new link appeared in the relation's selection, and that the stored attachment file
 * holds the bytes written. The FormSession helpers move the home activity and its main looper
 * between steps. Every UI action is followed by idle, so dialogs and started activities exist
 * before the shadows are read.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import app.datastore.RecordIdPair;
import app.form2.AttachmentRelationEditor;
import app.forms.AttachmentStorage;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** A photo taken through the attachment chooser of an order's form becomes an attachment record of its relation. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentChooserTest {

    @Test
    public void aPhotoTakenInTheChooserIsAttachedToTheOrder() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a device with a camera
        HomeActivity home = openFolder(1);
        openFirstRecord(); // order 2 (order 1 is the folder's record template)
        await("the order's attachments", () -> RelationPickerTest.find(home.getWindow().getDecorView(), AttachmentRelationEditor.class) != null);
        AttachmentRelationEditor editor = RelationPickerTest.find(home.getWindow().getDecorView(), AttachmentRelationEditor.class);
        // links is the relation's live selection set and is read again after the photo is saved.
        // The copy taken next is what lets the later set difference isolate the new link.
        HashSet<RecordIdPair> links = editor.dataSource.getSelection(editor.relation.getHegId(), editor.relation.isRightSide()).links;
        HashSet<RecordIdPair> before = new HashSet<>(links);
        // Position 0 of the adapter is the add row; performItemClick needs a view, so one is built
        // from the adapter itself.
        editor.listView.performItemClick(editor.adapter.getView(0, null, editor.listView), 0, -1); // the "add" row
        idle();
        HomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.attachment_take_photo)).performClick();
        idle();

        // The camera is asked for first; once granted, the camera app gets the FileProvider uri of the photo's file.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission in the shadow application alone does not resume the flow. The
        // activity's callback must get the same request code before the chooser goes on to start
        // the camera.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(home.getPackageName() + ".fileprovider", output.getAuthority());
        // The file is resolved from the uri's last segment under photos in the external files dir,
        // and writing there plays the camera app's part.
        File photo = new File(home.getExternalFilesDir(null), "photos/" + output.getLastPathSegment());
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3};
        Files.write(photo.toPath(), bytes); // what the camera app writes
        // receiveResult delivers RESULT_OK with a null data intent to whoever started the camera
        // intent, so the chooser reads the photo only from the file it named.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        HashSet<RecordIdPair> added = new HashSet<>(links);
        added.removeAll(before);
        assertEquals(1, added.size());
        // A link pair holds both record ids, and which end is the attachment depends on the
        // relation's side. A right-side relation takes first, any other takes second.
        int attachment = (editor.relation.isRightSide() ? added.iterator().next().first : added.iterator().next().second).value;
        // The attachment's internal storage is keyed by its record number, and the stored file
        // keeps the photo's file name.
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(AttachmentStorage.create(ScopeType.Internal, attachment,
                HeliosMobile.getCurrentUser(), null).resolveFile(photo.getName()))));
    }
}
