/*
 * Opens folder 1 in Czech, starts a new record, types a mixed key sequence into the amount field
 * and saves. Of the keys 1 - 2 . A 5 , the mid-number minus, the letter and the second separator
 * are dropped. A minus typed with the cursor at the start is accepted, giving -12,5. The saved
 * column holds -12.5 with a period, since the database stores the number and not its shown form.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A record form's decimal field takes typed digits, one leading minus and one decimal separator, the period key giving the app language's comma. */
@RunWith(RobolectricTestRunner.class)
public class DecimalFieldTest {

    @Test
    public void typedKeysMakeOneSignedDecimal() throws Exception {
        // Czech makes the comma the shown decimal separator, so the period key must yield a comma.
        HeliosMobile.instance.applyLanguage("cs"); // as the settings screen applies a chosen language
        HomeActivity home = openFolder(1);
        shadowOf(home).clickMenuItem(2131296321); // a new record of the folder
        idle();
        java.util.List<EditText> fields = fields(home.getWindow().getDecorView(), new ArrayList<>());
        // Field 1 is the amount, and field 0 is filled in before saving.
        EditText amount = fields.get(1); // Částka
        amount.requestFocus();
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD,
                KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_COMMA}) {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // With the cursor at the start, the minus becomes the leading sign.
        amount.setSelection(0);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS));
        assertEquals("-12,5", amount.getText().toString());
        fields.get(0).setText("Nová střecha");
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // The query picks the unsynced new record by its negative record number.
        assertEquals("-12.5\n", query("SELECT castka FROM c100f1_master WHERE record_number < 0"));
    }
}
