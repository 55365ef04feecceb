/*
 * Adds a record to folder 1 through the add menu, fills the amount and clears the required name,
 * then saves. The first save must be refused with the form's error dialog and store nothing. After
 * the name is typed, the same form saves with the amount and the modified flag set.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new record of a folder, edited and saved from the form's menu into the folder's table; an empty required field stops the save. */
@RunWith(RobolectricTestRunner.class)
public class RecordSaveTest {

    @Test
    public void aNewRecordIsSavedOnlyWithItsRequiredName() throws Exception {
        HomeActivity home = openFolder(1);
        shadowOf(home).clickMenuItem(2131296321); // the folder's "add": a new record from the folder's template
        idle();
        List<EditText> fields = fields(home.getWindow().getDecorView(), new ArrayList<>());
        // Field 0 is the required name and field 1 the amount, by their order in the form.
        fields.get(1).setText("999.5");
        fields.get(0).setText(""); // Název is required
        idle();
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(HomeTest.texts(refused.getWindow().getDecorView()).contains("A required value is missing or a value is invalid."));
        // The dialog is dismissed so the second save runs on the form with nothing over it.
        refused.dismiss();
        String saved = "SELECT nazev, castka, modified FROM c100f1_master JOIN subject USING (record_number) WHERE record_number < 0";
        // A new record has a negative record number. An empty result shows that the refused save
        // wrote neither the name nor the amount.
        assertEquals("", query(saved));

        fields.get(0).setText("Nová střecha");
        idle();
        shadowOf(home).clickMenuItem(2131296329);
        idle();
        // modified = 1 marks the new record for the next upload.
        assertEquals("Nová střecha|999.5|1\n", query(saved));
    }
}
