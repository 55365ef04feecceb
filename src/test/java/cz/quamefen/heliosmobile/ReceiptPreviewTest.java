/*
 * Pays a cash document with a printed receipt while a printer is paired but none is chosen in the
 * settings. The receipt must then open as the receipt_dialog fragment, with its text in the
 * RECEIPT_CONTENT argument. The pairing shows that a paired printer alone does not send the
 * receipt to it.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertTrue;

import app.dialog.EetMode;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With no printer chosen in the settings, a document's receipt is shown on screen instead. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPreviewTest {

    @Test
    public void withNoPrinterChosenTheReceiptIsShownOnScreen() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        PrinterTest.pairPrinter();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SaleTest.pay(SaleTest.newCashDocument(), EetMode.PRINT);

        FormSession.await("the receipt", () -> home.getSupportFragmentManager().findFragmentByTag("receipt_dialog") != null);
        String text = home.getSupportFragmentManager().findFragmentByTag("receipt_dialog").requireArguments().getString("RECEIPT_CONTENT");
        // Traced: a unit price of 100 with 21 % VAT gives 121, two of them give 242 at rate A, and
        // the document total is 297.
        assertTrue(text, text.matches("(?s) *Účtenka.*242\\.00 A\n +2 x 121\\.00 *\n.*297\\.00.*"));
    }
}
