/*
 * Drives a scanner key press through the home screen of folder 2. Robolectric's build shadow
 * reports the device, and a key event with an unknown key code but a scan code carries the press.
 * The dialog the press opens is then fed the digits and Enter. FormSession helpers open the
 * folder, drain the main looper and wait for the form's text.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;

/** On a device with a built-in scanner, its scan button opens the scan dialog, and the code it types there finds the record. */
@RunWith(RobolectricTestRunner.class)
public class ScanButtonTest {

    @Test
    public void theScanButtonsCodeFindsTheRecord() throws Exception {
        // The device the app names once, when it first asks (its scan buttons have scan codes 249 and 261).
        ShadowBuild.setManufacturer("SUPOIN");
        ShadowBuild.setModel("SHT30");
        HomeActivity home = openFolder(2);
        // The event's key code is KEYCODE_UNKNOWN and its scan code is 261, so only the scan code
        // can mark it as the scan button. The 5 is the event's device id.
        KeyEvent button = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 5, 261);
        // Attaches a source device named gpio-keys to the press, so code that reads the event's
        // device sees that name rather than none.
        shadowOf(button).setDevice(ShadowInputDevice.makeInputDeviceNamed("gpio-keys"));
        home.dispatchKeyEvent(button);
        idle();
        Dialog scan = ShadowDialog.getLatestDialog();
        // Each character becomes a down event and an up event. A digit maps to KEYCODE_0 plus its
        // value, so '7' gives KEYCODE_0 + 7, and the trailing newline becomes Enter.
        for (char c : "12345678\n".toCharArray())
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                scan.dispatchKeyEvent(new KeyEvent(action, c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0'));
        idle();
        // The dialog has closed once Enter delivered the code.
        assertFalse(scan.isShowing());
        // The record loads in the background, so the test polls the shown texts until the form's
        // name label appears; label and value are joined by '|'.
        await("the customer's form", () -> shown(home).contains("Název:|"));
        String shown = shown(home);
        assertTrue(shown, shown.contains("Název:|Stavby Brno s.r.o.|") && shown.contains("IČO:|12345678|"));
    }
}
