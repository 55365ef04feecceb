/*
 * Logs in, installs a terminal and makes a card sale through CardPaymentTest.payByCard. It then
 * finds the payment record for that sale in folder 8's master table and opens it in a RecordBase
 * fragment on the home screen. Tapping the storno button and confirming must drive
 * stav_platby_terminal to code 3, which the reloaded record reads as Voided and which hides its
 * banner.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.form.EditMode;
import app.form.RecordBase;
import app.invoice.CashDocument;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A card payment voided from its record's screen: the terminal app (its stand-in) voids the sale and the record shows it. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentStornoTest {

    @Test
    public void aCardPaymentIsVoidedFromItsScreen() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        CardTerminalTest.installTerminal();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CashDocument sale = CardPaymentTest.payByCard(home);
        String table = user.getFolderInfo(8).getMasterTableName();
        // The shared query tail selects the payment row whose lcs_uda_platby_kartou_mobile_podklad
        // holds the sale's id.
        String where = " FROM " + table + " WHERE lcs_uda_platby_kartou_mobile_podklad = " + sale.id;
        // The query answer is text ending in a newline, hence the trim; the later state check
        // compares against "3\n" for the same reason.
        int payment = Integer.parseInt(query("SELECT record_number" + where).trim());

        RecordBase form = RecordBase.newInstance(payment, 8, 0, EditMode.NORMAL, null, null);
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, form).commitNow();
        // tap reports whether a view with that text was found, so the wait retries until the
        // loaded form shows the button.
        await("the payment's storno button", () -> tap(form.requireView(), home.getString(R.string.card_payment_status_process_button)));
        idle();
        // The confirmation's storno button.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.text_delete)));
        await("the void's result", () -> query("SELECT stav_platby_terminal" + where).equals("3\n"));
        assertEquals(app.invoice.TerminalState.Voided, ((app.invoice.TerminalPaymentRecord) form.getFormOrLoad(0)).getTerminalState());
        // The voided payment offers no storno any more: its banner is hidden.
        assertEquals(View.GONE, form.formView.container.getVisibility());
    }
}
