/*
 * Shared steps for the inventory tests and one test of the whole found-asset path. openInRoom
 * opens folder 14's first record, whose detail pager hosts an InventoryFragment, then chooses the
 * room through the room field's camera scanner and the relation picker it opens. cameraScan hands
 * a code straight to the open BarcodeScannerFragment's decoder callback. The test then scans an
 * asset as key input, saves, uploads the changes and reads the server's data back to see them
 * arrive.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import app.dialog.BarcodeScannerFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import java.time.Duration;
import app.form.RecordPagerFragment;
import app.form2.BarcodeScanView;
import app.sync.FullSync;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.table.TableView;
import cz.quamefen.heliosmobile.soap.datacontract.AttributeData;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import fragments.InventoryFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** An inventory opens in the inventory screen; an asset scanned in the chosen room is marked found, saved and sent. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /** Opens the stand-in's inventory and picks the room by scanning its code with the room field's camera scanner. */
    static InventoryFragment openInRoom(String roomCode) throws Exception {
        HomeActivity home = openFolder(14);
        openFirstRecord();
        RecordPagerFragment pager = (RecordPagerFragment) home.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT");
        // The inventory is taken as the pager's first child fragment; the cast throws if the
        // record opens some other page.
        InventoryFragment inventory = (InventoryFragment) pager.getChildFragmentManager().getFragments().get(0);
        ((BarcodeScanView) home.findViewById(R.id.filter_room_to)).button.performClick();
        idle();
        cameraScan(home, roomCode);
        // The picker lists the one room of that code.
        ListView rooms = RelationPickerTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TableView.class).listView;
        // The picker fills its list asynchronously, so await polls until the adapter exists and
        // holds exactly one row; a code matching several rooms or none keeps the condition false.
        await("the room", () -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
        // The row's own view and id are passed, as a real tap hands them to the list's item
        // listener.
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, rooms.getAdapter().getItemId(0));
        idle();
        // After an accepted choice the latest dialog is no longer showing; an error dialog opened
        // by the choice would be the latest one and still showing.
        assertFalse("no error shown", ShadowDialog.getLatestDialog().isShowing());
        return inventory;
    }

    /** A code read by the open camera scanner, handed on by its decoder as the camera's decoding does. */
    static void cameraScan(HomeActivity home, String code) {
        // The scanner beeps: the host's media player plays any sound as a short clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The scanner dialog must already be open under this tag; otherwise findFragmentByTag
        // returns null and the next line throws.
        BarcodeScannerFragment scanner = (BarcodeScannerFragment) home.getSupportFragmentManager().findFragmentByTag("sw_barcode_dialog");
        // The result carries only the text and the QR_CODE format, with no raw bytes, points or
        // image, which is all the callback receives here.
        scanner.decoderCallback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // Advancing the main looper's clock by 500 ms lets posts delayed up to that long run; idle
        // then drains whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
    }

    @Test
    public void aScannedAssetIsMarkedFoundAndSent() throws Exception {
        InventoryFragment inventory = openInRoom("101");
        HomeActivity home = (HomeActivity) inventory.getActivity();
        // Room code 101 resolves to the room whose id is 21.
        assertEquals(21, inventory.getCurrentRoom().getValue());
        // shown joins the visible texts with |; the asset's row shows its number, name and room,
        // and the 0/2 count before anything is scanned.
        assertTrue(shown(home), shown(home).contains("5001||Notebook||101 - Kancelář|0/2|"));
        // The code arrives as key events from a named input device, ending in a newline, the way a
        // hardware scanner types it.
        BarcodeScanTest.scan(home, ShadowInputDevice.makeInputDeviceNamed("Honeywell Barcode Scanner"), "5001\n");
        assertEquals("The item was marked as inventoried.", ShadowToast.getTextOfLatestToast());
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // Ordered by row number: entry 31 is now found (A) and not manual (N); entry 32 is
        // untouched and its manual flag still null.
        assertEquals("31|A|N\n32|N|null\n", query("SELECT cisloim, nalezen, lcs_uda_im_inventura_polozka_inventarizovano_rucne FROM c499f14_entry ORDER BY cislo_radky"));

        // The upload from behind its IdentifyDevice, which the stand-in refuses as it refuses every licence.
        assertTrue(UploadSyncTest.uploadChanges(new FullSync(HeliosMobile.getCurrentUser())));
        // Every nalezen value of folder 14's first record is appended in the server's order, so AN
        // means the first entry came back found and the second not.
        String found = "";
        // The server is queried afresh with the same init and user, so the result shows what the
        // upload stored there, not the local database.
        for (FolderData folder : new app.soap.MobileServiceClient(LoggedInSession.url).getData("DEMO", "novak", "heslo").getFolders())
            if (folder.getFolderId() == 14)
                for (EntryRowData entry : folder.getRecords().get(0).getEntries())
                    for (AttributeData value : entry.getAttributes()) if (value.getName().equals("nalezen")) found += value.getValue();
        assertEquals("AN", found);
    }
}
