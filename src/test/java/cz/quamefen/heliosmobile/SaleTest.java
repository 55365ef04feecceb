/*
 * Builds a cash document in folder 7 with two entry rows and pays it in cash with a receipt
 * registered in EET. The document uses EetTest's device keystore shadow. newCashDocument, open and
 * pay are shared with the receipt tests. The test opens the payment screen in a HomeActivity and
 * starts the payment from its print-receipt menu item. It enters the amount in the payment dialog
 * and waits for the accepted receipt's FIK. It then checks the document's and receipt's totals and
 * VAT, and that the screen shows the FIK.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import androidx.fragment.app.FragmentActivity;

import app.cardpayment.CardPaymentFragment;
import app.datastore.LoadMode;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.dialog.EetFragment;
import app.dialog.EetMode;
import app.dialog.PaymentResult;
import app.eet.receipt.ReceiptRecord;
import app.form.EditMode;
import app.form.RecordBase;
import app.invoice.CashDocument;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A cash sale: a document with entry rows paid from its menu's "Tisk účtenky" and registered in EET. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EetTest.DeviceKeyChain.class)
public class SaleTest {

    /** A cash document (class 2385) for order 1: its work at 100 twice at 21 % VAT, and order 2's paint at 50 at 10 %. */
    static CashDocument newCashDocument() {
        CashDocument sale = (CashDocument) HeliosMobile.instance.session.getFolderCache(7).loadRecordDefault(0, 1, 0, LoadMode.DEFAULT);
        // The header's zakazka points at order 1 of class 100.
        sale.getHeader().setAttribute(new RecordId(1, 100, false), "zakazka");
        // Each line holds the source record, unit price, count and VAT %. Traced: 100 × 2 = 200
        // plus 42 VAT, and 50 × 1 = 50 plus 5 VAT, so the total is 297.
        for (double[] line : new double[][]{{1, 100, 2, 21}, {2, 50, 1, 10}}) {
            RecordRow row = sale.createEntry();
            row.setAttribute(new RecordId((int) line[0], 100, false), "zdroj");
            row.setDoubleValue("cena_jedn", line[1]);
            row.setDoubleValue("pocet", line[2]);
            row.setDoubleValue("sazba_dph", line[3]);
        }
        // sync stores the document and its rows, so the payment screen can load it by its id.
        sale.sync();
        return sale;
    }

    /** The payment screen that the app opens for the document, shown in the given activity if any. */
    static CardPaymentFragment open(CashDocument sale, FragmentActivity activity) throws Exception {
        CardPaymentFragment form = (CardPaymentFragment) RecordBase.newInstance(sale.id, 7, 0, EditMode.NORMAL, null, null);
        // With no activity, the fragment is never attached, yet its record still loads.
        if (activity != null) activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        // The screen's record loads in the background, as when the screen opens.
        FormSession.await("the screen's record", () -> !form.getRecordSet().pending);
        return form;
    }

    /** The document paid in cash on its payment screen, with the given choice of receipt. */
    static void pay(CashDocument sale, EetMode mode) throws Exception {
        // The screen gets the result a payment dialog would return, carrying the document's own
        // total, so the amount always matches.
        open(sale, null).handleFormResult(0, 101, new PaymentResult(2, sale.getTotal(), mode));
    }

    @Test
    public void aCashSaleIsRegisteredFromTheDocumentsMenu() throws Exception {
        EetTest.logInWithEet();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CashDocument sale = newCashDocument();
        open(sale, home);
        shadowOf(home).clickMenuItem(R.id.action_print_receipt);
        FormSession.idle();
        EetFragment payment = (EetFragment) home.getSupportFragmentManager().findFragmentByTag("payment_dialog");
        Button send = (Button) payment.paymentButtons.get(0);
        // More than the total (297) is refused; the total is sent to EET.
        payment.getBinding().amountEdit.setText("300");
        // 300 exceeds the 297 total, so the field shows the error and the send button stays
        // disabled.
        assertEquals("Invalid amount", String.valueOf(payment.getBinding().amountEdit.getError()));
        assertFalse(send.isEnabled());
        payment.getBinding().amountEdit.setText("297");
        send.performClick();

        // The receipt is registered in the background. The wait ends only when an accepted receipt
        // exists and has its FIK.
        FormSession.await("the receipt's FIK", () -> sale.findAcceptedReceipt() != null && sale.findAcceptedReceipt().getHeader().getString("fik") != null);
        ReceiptRecord receipt = sale.findAcceptedReceipt();
        // The totals and VAT that the document computed from its rows: 200 + 42 at 21 %, 50 + 5 at 10 %.
        assertEquals(297.0, sale.getHeader().getDouble("cena_celkem"), 0);
        assertEquals(297.0, receipt.getHeader().getDouble("celk_trzba"), 0.001);
        assertEquals(200.0, receipt.getHeader().getDouble("zakl_dan1"), 0.001);
        assertEquals(42.0, receipt.getHeader().getDouble("dan1"), 0.001);
        String fik = receipt.getHeader().getString("fik");
        // The FIK must be five hyphen-separated groups of lowercase hex, 8-4-4-4-12, with a final
        // group of 2.
        assertTrue(fik, fik.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}-[0-9a-f]{2}"));
        // The document screen must pick up the FIK and show it as "FIK: " followed by the code.
        FormSession.await("the FIK on the document", () -> FormSession.shown(home).contains("FIK: " + fik));
    }
}
