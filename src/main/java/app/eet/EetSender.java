/*
 * Runs one sale through EET in a fixed order: fill the receipt header from the user's EET settings
 * and the document's VAT breakdown, sign with the KeyChain key, store the receipt, send the
 * request, then store the reply and copy its fiscal code onto the receipt. A failed send is not
 * fatal: the receipt stays without a fiscal code, and the document and printer still get it.
 * Missing key or certificate aborts with PaymentException before the receipt is synced.
 */
package app.eet;

import android.content.Context;
import android.security.KeyChain;

import app.datastore.LoadMode;
import app.datastore.RecordRow;
import app.eet.receipt.AbstractReceiptSender;
import app.eet.receipt.EetResponseHandler;
import app.eet.receipt.PaymentException;
import app.eet.receipt.ReceiptRecord;
import app.eet.receipt.SigningKeys;
import app.eet.receipt.VatBreakdown;
import app.folder2.FolderManager;
import app.invoice.Document;
import app.printer.PrinterException;
import app.printer.ReceiptPrintTask;
import app.sync.FolderSyncBase;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.ReceiptTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.dorvevan.SignedReport;

/**
 * Registers the sale of a document with EET: writes the sale record (class 2353) with its PKP and
 * BKP, sends it, stores the reply (class 2356) and its fiscal code, hands the sale to the document,
 * then prints the receipt with the given template.
 */
public final class EetSender extends FolderSyncBase {
    /**
     * Handed to AppSettings.getEetServiceUrl, whose result is the address the request is sent to.
     */
    public static final String SERVICE_URL = "https://prod.eet.cz:443/eet/services/EETServiceSOAP/v3";

    public final AbstractReceiptSender document;
    public final ReceiptTemplateEntity receiptTemplate;

    /**
     * A null receiptTemplate skips printing.
     */
    public EetSender(UserEntity user, AbstractReceiptSender document, ReceiptTemplateEntity receiptTemplate) {
        super(user, true, false);
        this.document = document;
        this.receiptTemplate = receiptTemplate;
    }

    public final boolean send() {
        // Starts the work through the base class and returns whatever it reports.
        return run();
    }

    @Override
    public final void execute() throws PrinterException, PaymentException {
        // Totals per VAT rate, copied into the header fields below.
        VatBreakdown sale = document.createRequest();
        FolderManager session = HeliosMobile.instance.session;

        FolderInfoEntity folderInfo = ReceiptRecord.getCashRegisterFolder(user);
        // Its header is filled field by field before the receipt is built and signed.
        ReceiptRecord receipt = (ReceiptRecord) session.getFolderCache(folderInfo.getFolderId()).loadRecordDefault(0, 1, 0, LoadMode.DEFAULT);
        RecordRow header = receipt.getHeader();
        header.setAttribute(document.getRecordId(), "source_document");
        header.setString("dic_popl", user.getEetDic());
        // Only a Document carries a verifier id; for other senders the field is left unset.
        if (document instanceof Document) {
            header.setString("dic_poverujiciho", ((Document) document).getVerifierId());
        }
        header.setInteger(user.getEetBranchId(), "id_provoz");
        header.setString("id_pokl", user.getEetDeviceId());
        header.setString("porad_cis", document.getPaymentKey());
        // Local device time to the second, with no zone offset.
        header.setString("dat_trzby", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        header.setDoubleValue("celk_trzba", sale.totalBase);
        // nonZero gives null for a zero amount, so a rate with nothing in it gets null instead of
        // 0.
        header.setDoubleValue("zakl_nedl_dph", nonZero(sale.zeroRateBase));
        header.setDoubleValue("zakl_dan1", nonZero(sale.base21));
        header.setDoubleValue("dan1", nonZero(sale.tax21));
        header.setDoubleValue("zakl_dan2", nonZero(sale.base15));
        header.setDoubleValue("dan2", nonZero(sale.tax15));
        header.setDoubleValue("zakl_dan3", nonZero(sale.base10));
        header.setDoubleValue("dan3", nonZero(sale.tax10));
        header.setString("rezim", String.valueOf(user.getEetMode()));
        // A in test mode, N otherwise.
        header.setString("overeni", user.isEetTestMode() ? "A" : "N");

        // The codes are signed with the key chosen for the user in the settings.
        Context context = HeliosMobile.instance;
        PrivateKey privateKey;
        X509Certificate certificate;
        try {
            // Any exception here, including an empty chain failing at chain[0], ends the sale as a
            // PaymentException carrying it as cause.
            privateKey = KeyChain.getPrivateKey(context, user.getEetCertAlias());
            X509Certificate[] chain = KeyChain.getCertificateChain(context, user.getEetCertAlias());
            // The first entry of a KeyChain chain is the certificate of the key itself; a null
            // chain leaves certificate null for the check below.
            certificate = chain == null ? null : chain[0];
        } catch (Exception e) {
            throw new PaymentException(e.getMessage(), e);
        }
        if (privateKey == null || certificate == null) {
            throw new PaymentException("Není k dispozici certifikát pro EET.");
        }
        // Built only after every header field is set, since it is given the completed receipt.
        SignedReport report = receipt.buildReceipt(user, new SigningKeys(privateKey, certificate));
        // Stored before the request goes out, so the receipt exists even when sending fails.
        receipt.sync();

        // Without a reply the sale stays registered offline: the receipt carries its PKP.
        String reply = null;
        // Any failure to build the URL or reach the service leaves reply null; the stack trace is
        // printed and the sale goes on.
        try {
            reply = report.sendRequest(report.generateRequest(), new URL(app.settings.AppSettings.getEetServiceUrl(SERVICE_URL)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List replyFolders = user.getFoldersInGroup(2356);
        // The reply is kept only when one arrived and the user has a folder of class 2356;
        // otherwise the receipt keeps no fiscal code.
        if (reply != null && !replyFolders.isEmpty()) {
            // Only the first folder of that class is used.
            FolderInfoEntity replyFolder = (FolderInfoEntity) replyFolders.get(0);
            EetResponseHandler response = receipt.createSaleRequest(session.getFolderCache(replyFolder.getFolderId()));
            response.processResponse(reply);
            response.sync();
            String fik = response.getHeader().getString("fik");
            // A reply without fik leaves the receipt as it was and skips the second sync.
            if (fik != null) {
                receipt.getHeader().setString("fik", fik);
                // The second sync stores the fiscal code on the receipt written earlier.
                receipt.sync();
            }
        }

        // Runs whether or not a reply came back.
        document.sendReceipt(receipt);

        if (receiptTemplate != null) {
            // The task's run is called directly, so printing happens on this thread before execute
            // returns.
            new ReceiptPrintTask(user, document, receiptTemplate).run();
        }
    }

    /**
     * Boxes a nonzero amount and maps 0 (and -0.0) to null: 12.5 gives 12.5, 0.0 gives null.
     */
    private static Double nonZero(double value) {
        return value != 0d ? Double.valueOf(value) : null;
    }
}
