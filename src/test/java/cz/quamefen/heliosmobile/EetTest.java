/*
 * Replaces the platform KeyChain with a shadow that returns a freshly generated RSA key and
 * self-signed certificate. It configures a logged-in user with EET branch, tax id and device data,
 * and points the EET_SERVICE_URL preference at the local EET endpoint. The test triggers the
 * settings screen's test send and reads the answers the server collected through reflection. It
 * then registers a surcharge document with EetSender and checks the receipt link and the fiscal
 * code shown. The shadow's static fields are shared state, so logInWithEet must run before
 * anything asks KeyChain for a key.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.security.KeyChain;
import app.datastore.LoadMode;
import app.eet.EetSender;
import app.folder2.FolderManager;
import app.invoice.SurchargeDocument;
import app.settings.AppSettings;
import app.settings.SettingsFragment;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.soap.datacontract.EetConfigData;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.simpleframework.xml.core.Persister;

/** EET: the settings' test send and a sale go, signed, to the address that the EET_SERVICE_URL setting names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EetTest.DeviceKeyChain.class)
public class EetTest {

    /** The device's key chain (which the host lacks), holding the taxpayer's key under any alias. */
    @Implements(KeyChain.class)
    public static class DeviceKeyChain {
        /**
         * Set by logInWithEet; every alias gets this same key and a chain of the single
         * certificate.
         */
        static KeyPair keys;
        static X509Certificate certificate;

        @Implementation
        protected static PrivateKey getPrivateKey(Context context, String alias) {
            return keys.getPrivate();
        }

        @Implementation
        protected static X509Certificate[] getCertificateChain(Context context, String alias) {
            return new X509Certificate[]{certificate};
        }
    }

    /** Logs in a user with the taxpayer's key and EET data, sending to the EET stand-in. */
    static UserEntity logInWithEet() throws Exception {
        // A 2048-bit pair that signs the certificate below with SHA256withRSA; the issuer equals
        // the subject, so the certificate is self-signed.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        DeviceKeyChain.keys = generator.generateKeyPair();
        X509V1CertificateGenerator certificate = new X509V1CertificateGenerator();
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setIssuerDN(new X500Principal("CN=CZ1212121218"));
        certificate.setSubjectDN(new X500Principal("CN=CZ1212121218"));
        // Validity runs from one minute ago to one day ahead, covering the whole test.
        certificate.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 86400000));
        certificate.setPublicKey(DeviceKeyChain.keys.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        DeviceKeyChain.certificate = certificate.generate(DeviceKeyChain.keys.getPrivate());

        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        // The EET configuration is parsed from XML with Simple's Persister; the certificate alias
        // set next is accepted for any value by the shadow.
        user.setEetConfig(new Persister().read(EetConfigData.class, "<EetConfig BranchId=\"11\" Dic=\"CZ1212121218\" DeviceId=\"POK1\"/>"));
        user.setEetCertAlias("eet");
        // commit writes synchronously, so the URL is stored before any sender reads it.
        AppSettings.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("EET_SERVICE_URL", "http://127.0.0.1:" + LoggedInSession.eetPort() + "/eet/services/EETServiceSOAP/v3").commit();
        return user;
    }

    @Test
    public void theTestSendAndASaleGoToTheSetAddress() throws Exception {
        logInWithEet();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // onItemChanged followed by idle shows the settings fragment, which is then found among
        // the attached fragments.
        home.onItemChanged(-2, -1, false);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get();
        // The settings' test send (its reply is not kept by the app: the stand-in's answer is read).
        settings.requireView().findViewById(R.id.passwordButton).performClick();

        // The server object is reached only by reflection, and its answer list grows as replies go
        // out, so await polls it.
        List<String> answers = (List<String>) LoggedInSession.stub.getClass().getMethod("getEetAnswers").invoke(LoggedInSession.stub);
        FormSession.await("the EET answer", () -> !answers.isEmpty());
        assertEquals(1, answers.size());
        // The reply must carry a fiscal code in hexadecimal groups of 8, 4, 4, 4, 12 and 2 digits.
        assertTrue(answers.get(0), answers.get(0).matches(".*<Potvrzeni fik=\"[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}-[0-9a-f]{2}\"/>.*"));

        // A sale: a surcharge document (class 2388) registered by the app's EET sender.
        FolderManager session = HeliosMobile.instance.session;
        // A new default record of folder 4, filled with a reference, base 100 and rate 21, then
        // synced so the sender reads stored values.
        SurchargeDocument surcharge = (SurchargeDocument) session.getFolderCache(4).loadRecordDefault(0, 1, 0, LoadMode.DEFAULT);
        surcharge.getHeader().setString("reference_subjektu", "D-1");
        surcharge.getHeader().setDoubleValue("zaklad1", 100.0);
        surcharge.getHeader().setDoubleValue("sazba1", 21.0);
        surcharge.sync();
        // send must report success; idling then runs what it posted to the main looper before the
        // link is checked.
        assertTrue(new EetSender(session.user, surcharge, null).send());
        shadowOf(Looper.getMainLooper()).idle();
        // The surcharge links the receipt of its sale, and keeps the link through the reload that follows.
        assertEquals(surcharge.findAcceptedReceipt().buildRecordId(), surcharge.getHeader().getAttribute("doklad_eet"));
        // The document's notice shows the stored receipt's fiscal code.
        String shown = surcharge.createMessage(null).message.toString();
        // The message must show the fiscal code after FIK:, and (?s) lets the match span lines.
        assertTrue(shown, shown.matches("(?s).*FIK: [0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}-[0-9a-f]{2}.*"));
    }
}
