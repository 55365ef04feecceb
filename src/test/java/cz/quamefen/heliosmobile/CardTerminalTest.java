/*
 * installTerminal registers a terminal package with the shadow package manager and maps its
 * payment service component to the binder of a locally built TerminalService. A bindService to
 * that component then reaches that service. The test drives the home activity's
 * CardPaymentsProcessor, and each startTransaction posts its outcome to resultEvents. The main
 * looper is idled after each call, so outcomes arrive in call order. A sale completes, a first
 * void of its transaction is processing, and a second void of the same transaction is expired.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import app.datastore.RecordId;
import app.transaction.CardPaymentsProcessor;
import app.transaction.CompletedOutcome;
import app.transaction.ExpiredOutcome;
import app.transaction.ProcessingOutcome;
import app.transaction.SaleRequest;
import app.transaction.TransactionOutcome;
import app.transaction.VoidRequest;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.terminal.TerminalService;

/** Card payments: the home screen's processor binds the terminal app (its stand-in) and pays and voids a sale. */
@RunWith(RobolectricTestRunner.class)
public class CardTerminalTest {

    /** The terminal app installed on the device, its payment service the stand-in. */
    static void installTerminal() {
        // The terminal app is installed on the device; its payment service is the stand-in.
        PackageInfo terminal = new PackageInfo();
        terminal.packageName = "com.globalpayments.atom";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(terminal);
        // The mapping matches only an intent with exactly this component, so the package and class
        // name must be the ones the processor binds.
        ComponentName service = new ComponentName(terminal.packageName, "com.globalpayments.atom.data.external.api.NexgoAPIService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(service), service, Robolectric.setupService(TerminalService.class).onBind(null));
    }

    @Test
    public void aSaleIsPaidThenVoidedOnce() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        installTerminal();

        CardPaymentsProcessor processor = Robolectric.buildActivity(HomeActivity.class).setup().get().cardPaymentsProcessor;
        List<TransactionOutcome> outcomes = new ArrayList<>();
        // observeForever needs no lifecycle owner and collects each payload in the order posted,
        // so list indexes match the calls.
        processor.resultEvents.observeForever(event -> outcomes.add(event.payload));
        RecordId order = new RecordId(7, 100, false);

        processor.startTransaction(new SaleRequest(order, "Z-7", 250.5));
        shadowOf(Looper.getMainLooper()).idle();
        CompletedOutcome sale = (CompletedOutcome) outcomes.get(0);
        // The completed sale echoes the request's amount and reference.
        assertEquals(250.5, sale.amount, 0);
        assertEquals("Z-7", sale.reference);
        assertTrue(sale.authCode, sale.authCode.matches("\\d{6}"));

        processor.startTransaction(new VoidRequest(order, sale.transactionId));
        shadowOf(Looper.getMainLooper()).idle();
        // The same transaction is voided a second time; that call must give an expired outcome,
        // and no further event may arrive beyond the three.
        processor.startTransaction(new VoidRequest(order, sale.transactionId));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(outcomes.get(1) instanceof ProcessingOutcome);
        assertTrue(outcomes.get(2) instanceof ExpiredOutcome);
        assertEquals(3, outcomes.size());
    }
}
