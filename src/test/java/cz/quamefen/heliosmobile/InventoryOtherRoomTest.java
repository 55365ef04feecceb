/*
 * Drives the inventory screen end to end: InventoryTest.openInRoom picks room 101, a hardware scan
 * of an asset code that belongs elsewhere raises a question dialog, the dialog's button is tapped,
 * the form is saved, and the stored inventory rows are checked with an SQL query.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import fragments.InventoryFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;

/** An asset that is not in the inventory and belongs to another room is added, once confirmed (request 204), as found in the current room. */
@RunWith(RobolectricTestRunner.class)
public class InventoryOtherRoomTest {

    @Test
    public void aConfirmedAssetOfAnotherRoomIsAddedAsFoundHere() throws Exception {
        InventoryFragment inventory = InventoryTest.openInRoom("101");
        HomeActivity home = (HomeActivity) inventory.getActivity();
        BarcodeScanTest.scan(home, ShadowInputDevice.makeInputDeviceNamed("Honeywell Barcode Scanner"), "5003\n");
        idle();
        String question = HomeTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(question, question.contains("The item Tiskárna (5003) belongs to room 102 - Sklad."));
        // The button labelled with R.string.text_delete answers the question; tap returns false
        // when no view with that text is found, and the screen's shown texts then become the
        // failure message.
        assertTrue(shown(home), tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.text_delete)));
        idle();
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // Entries 31 and 32 stay unfound; the confirmed asset arrives as a new row 33, found (A),
        // not manual (N), with cismis_new 21, the id that room code 101 resolves to in
        // InventoryTest.
        assertEquals("31|N|null|null\n32|N|null|null\n33|A|N|21\n", query("SELECT cisloim, nalezen,"
                + " lcs_uda_im_inventura_polozka_inventarizovano_rucne, cismis_new FROM c499f14_entry ORDER BY cisloim"));
    }
}
