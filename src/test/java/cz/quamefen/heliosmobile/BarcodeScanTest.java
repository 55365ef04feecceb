/*
 * Logs in and loads folder 2 into the local database through a folder put queue and a flushed
 * write queue. It then opens the home activity on that folder and feeds it codes as key events
 * from an input device named like a scanner. The activity collects keys until Enter and searches
 * the folder's records. An unmatched code must give a not-found toast, and a matched one must open
 * that record's form.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import app.sync.FolderLoadJob;
import app.sync.FolderPutQueue;
import app.sync.SyncContext;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowToast;

/** A hardware scanner's code, typed as key events, finds and opens the record whose field holds it. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

    @Test
    public void scannedCodeOpensTheMatchingRecord() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        // The customers, stored as a sync stores them once the server has passed the licence check.
        SyncContext sync = new SyncContext(HeliosMobile.getCurrentUser(), false, false, null);
        FolderPutQueue loads = new FolderPutQueue(sync, 1, true);
        loads.enqueue(new FolderLoadJob(HeliosMobile.getCurrentUser().getFolder(2), 0, null));
        loads.runToCompletion();
        // The flush commits the queued rows, so the customers are in the database before the scan
        // searches them.
        sync.writeQueue.flush(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Selecting folder 2 makes it the folder whose records the scanned code is matched
        // against.
        HeliosMobile.instance.session.setSelectedFolder(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        InputDevice scanner = ShadowInputDevice.makeInputDeviceNamed("Honeywell Barcode Scanner");
        // A code that no customer holds opens nothing.
        scan(home, scanner, "99999999\n");
        assertEquals("No record was found.", ShadowToast.getTextOfLatestToast());
        scan(home, scanner, "12345678\n");
        // The one customer whose IČO is the code opens in its form, once its record has loaded in the background.
        FormSession.await("the customer's form", () -> HomeTest.texts(home.getWindow().getDecorView()).contains("Název:|"));
        String shown = HomeTest.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Název:|Stavby Brno s.r.o.|") && shown.contains("IČO:|12345678|"));
    }

    /**
     * Turns each character into a down and up key event pair tagged with the scanner device, then
     * drains the main looper. Only digits and the newline map to the right keys.
     */
    static void scan(HomeActivity home, InputDevice scanner, String code) {
        for (char c : code.toCharArray())
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                // Digit key codes are consecutive from KEYCODE_0, so the character's offset from
                // '0' picks the key: '5' gives KEYCODE_0 + 5, which is KEYCODE_5.
                KeyEvent key = new KeyEvent(0, 0, action, c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0', 0);
                shadowOf(key).setDevice(scanner);
                home.dispatchKeyEvent(key);
            }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
