/*
 * Opens questionnaire folder 20, adds a record and fills only the second-to-last field, then
 * saves. The last field, a required number answer, stays empty. The save must raise the form's
 * error dialog and leave no new record of class 982 in the subject table.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A questionnaire whose required number question is left empty is not saved: the form shows its message instead. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireRequiredTest {

    @Test
    public void anEmptyRequiredAnswerIsRefused() throws Exception {
        HomeActivity home = openFolder(20);
        shadowOf(home).clickMenuItem(2131296321); // add
        idle();
        List<EditText> fields = fields(home.getWindow().getDecorView(), new ArrayList<>());
        fields.get(fields.size() - 2).setText("Dřívější začátek");
        idle();
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // If no dialog appeared, the message becomes "no message", so the failed assertion shows
        // that nothing was reported.
        String message = ShadowDialog.getLatestDialog() == null ? "no message" : HomeTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(message, message.contains("A required value is missing or a value is invalid."));
        // New local records carry negative record numbers, so an empty result means the refused
        // save stored nothing.
        assertEquals("", query("SELECT record_number FROM subject WHERE class_id=982 AND record_number < 0"));
    }
}
