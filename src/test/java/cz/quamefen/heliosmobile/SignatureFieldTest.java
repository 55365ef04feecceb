/*
 * Opens folder 10, starts a new record from the options menu, and draws a three-point stroke on
 * the pad that the form's SignatureField opens. Confirming the pad must leave the field with a
 * signature record that has a reference. It must also leave one stored row with signature data,
 * read back through FormSession's query helper.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.idle;
import static cz.quamefen.heliosmobile.FormSession.openFolder;
import static cz.quamefen.heliosmobile.FormSession.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import app.form2.SignatureField;
import cz.quamefen.heliosmobile.gui.SignatureView;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Behind the licence: a stroke drawn on a branch's signature pad is saved as a signature record linked to the branch. */
@RunWith(RobolectricTestRunner.class)
public class SignatureFieldTest {

    @Test
    public void aDrawnSignatureIsSignedAndLinked() throws Exception {
        HomeActivity home = openFolder(10);
        shadowOf(home).clickMenuItem(2131296321); // the folder's "add"
        idle();
        SignatureField field = RelationPickerTest.find(home.getWindow().getDecorView(), SignatureField.class);
        field.signButton.performClick(); // one signature folder: the pad opens at once
        idle();
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SignatureView view = RelationPickerTest.find(pad, SignatureView.class);
        // All three events share one down time from the uptime clock, with event times 10 ms
        // apart, so they read as one gesture: down at (10,10), a move to (60,40) and up at
        // (120,30).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 30, 0));
        Button use = HomeTest.find(pad, home.getString(cz.quamefen.heliosmobile.R.string.use_signature));
        // Checking that the button is enabled confirms the pad took the stroke before it is used.
        assertTrue(use.isEnabled());
        use.performClick();
        idle();
        assertTrue(field.signatureRecord != null && field.signatureRecord.getSignatureRef() != null);
        // query returns rows as text lines, so one matching row reads as "1" plus a newline. The
        // length test counts only rows whose data_podpisu column holds data.
        assertEquals("1\n", query("SELECT count(*) FROM c1400148f11_master WHERE length(data_podpisu) > 0"));
    }
}
