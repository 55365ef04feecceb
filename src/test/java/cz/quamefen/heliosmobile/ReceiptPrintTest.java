/*
 * Pays a cash document with a printed receipt once a paired printer is chosen in the settings. It
 * reads the bytes from the printer's shadow socket until the closing paper feed. It then decodes
 * them as CP852 and checks the receipt's lines and total.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import app.dialog.EetMode;
import app.printer.BluetoothDeviceInfo;
import app.settings.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A document's receipt, chosen on its payment screen, printed with the folder's receipt template on the paired printer. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {

    @Test
    public void aPaidDocumentsReceiptReachesThePrinter() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        BluetoothDevice device = PrinterTest.pairPrinter();
        // The printer as the settings leave it chosen.
        AppSettings.printer = new BluetoothDeviceInfo(device.getName(), device.getAddress());
        AppSettings.getPreferences(HeliosMobile.instance).edit()
                .putString("PRINTER_ADDRESS", device.getAddress()).putString("PRINTER_NAME", device.getName()).commit();
        SaleTest.pay(SaleTest.newCashDocument(), EetMode.PRINT);

        // Until the closing paper feed (ESC d n).
        byte[] bytes = PrinterTest.readPrinted(b -> b.length > 2 && b[b.length - 3] == 27 && b[b.length - 2] == 100);
        // The document's lines (their sources are not on the device), with prices with VAT, and its total.
        String text = new String(bytes, "CP852");
        // Traced: 100 plus 21 % is 121, twice 242 at rate A. 50 plus 10 % is 55, once at rate C.
        // The total is 242 + 55 = 297.
        assertTrue(text, text.matches("(?s).*Účtenka.*242\\.00 A\n +2 x 121\\.00\n.*55\\.00 C\n +1 x 55\\.00\n.*297\\.00.*"));
    }
}
