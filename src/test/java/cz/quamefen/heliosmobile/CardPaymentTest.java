/*
 * payByCard creates a cash document, opens its card payment screen and answers the payment method
 * dialog with a card payment of 297. The terminal answers on the main looper, so idling completes
 * the sale. The test checks the success toast, then reads the card payments folder's master table
 * for the one payment linked to the document, with its amount and authorization code.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import app.cardpayment.CardPaymentFragment;
import app.dialog.DialogResult2;
import app.dialog.EetMode;
import app.dialog.PaymentMethod;
import app.dialog.PaymentResult;
import app.invoice.CashDocument;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A document paid by card from its payment screen through the terminal app (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /** A new document paid by card on its payment screen, shown in home; the terminal answers at once. */
    static CashDocument payByCard(HomeActivity home) throws Exception {
        CashDocument sale = SaleTest.newCashDocument();
        CardPaymentFragment form = SaleTest.open(sale, home);
        // The cash-or-card choice answered with card, for the document's total.
        form.handleFormResult(0, 102, new DialogResult2(PaymentMethod.CARD, new PaymentResult(2, 297, EetMode.PRINT)));
        // The terminal's reply is posted to the main looper, and idling runs it before returning,
        // so callers see the finished payment.
        shadowOf(Looper.getMainLooper()).idle();
        return sale;
    }

    @Test
    public void aDocumentIsPaidByCardFromItsPaymentScreen() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        CardTerminalTest.installTerminal();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CashDocument sale = payByCard(home);

        assertEquals(home.getString(R.string.card_payment_status_success), ShadowToast.getTextOfLatestToast());
        // The payment kept in the card payments folder, linked to the document.
        Cursor payment = HeliosMobile.instance.session.getFolderCache(8).database.rawQuery("SELECT castka_celkem, autorizacni_kod, stav_platby_terminal FROM "
                + user.getFolderInfo(8).getMasterTableName() + " WHERE lcs_uda_platby_kartou_mobile_podklad = ?", new String[]{String.valueOf(sale.id)});
        // moveToFirst fails the test when no payment row is linked to the document.
        assertTrue(payment.moveToFirst());
        assertEquals(297.0, payment.getDouble(0), 0);
        // The authorization code must be exactly six digits; the assertion message shows the
        // actual value.
        assertTrue(payment.getString(1), payment.getString(1).matches("\\d{6}"));
        // Exactly one row may be linked to the document, so a second payment would fail here.
        assertEquals(1, payment.getCount());
    }
}
