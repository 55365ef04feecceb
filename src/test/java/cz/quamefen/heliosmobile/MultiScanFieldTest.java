/*
 * Checks that a text field collecting several scanned codes joins them with ";" when the camera
 * scanner closes. The test adds a record in folder 1, finds the field with a visible browse button
 * through scanField, deletes the template's note, feeds two codes through InventoryTest.cameraScan
 * and reads the field once the scanner dialog is dismissed.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import app.form2.LinkTextEditor;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A field that collects scanned codes (its separator ";") gets them joined when the scanner closes. */
@RunWith(RobolectricTestRunner.class)
public class MultiScanFieldTest {

    @Test
    public void closingTheScannerJoinsTheCodes() throws Exception {
        HomeActivity home = openFolder(1);
        shadowOf(home).clickMenuItem(2131296321); // the folder's "add"
        idle();
        LinkTextEditor note = scanField(home.getWindow().getDecorView());
        note.browseButton.performClick();
        idle();
        // The template's note is there already: the codes are to replace it.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete scanned codes"));
        idle();
        InventoryTest.cameraScan(home, "A1");
        Thread.sleep(1000); // the scanner takes a second code after a second
        InventoryTest.cameraScan(home, "B2");
        Dialog scanner = ShadowDialog.getLatestDialog();
        // The scanner dialog counts the codes as they arrive, before anything reaches the field.
        assertTrue(HomeTest.texts(scanner.getWindow().getDecorView()), HomeTest.texts(scanner.getWindow().getDecorView()).contains("Codes scanned: 2"));
        scanner.onBackPressed();
        idle();
        // Both codes in scan order, joined by the separator, with nothing of the template's note
        // left.
        assertEquals("A1;B2", note.editText.getText().toString());
    }

    /** The form's text field that scans. */
    static LinkTextEditor scanField(View view) {
        // Depth-first: the view matches if it is a LinkTextEditor with a visible browse button;
        // otherwise its children are searched in order, the first match wins, and null means none.
        if (view instanceof LinkTextEditor && ((LinkTextEditor) view).browseButton.getVisibility() == View.VISIBLE) return (LinkTextEditor) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            LinkTextEditor found = scanField(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
