/*
 * Holds one fiscal receipt and turns its header into a signed EET report. getCashRegisterFolder
 * finds the single folder that holds these receipts. buildReceipt copies the header ids and
 * amounts into a builder, signs them with the given keys and writes pkp and bkp back.
 * createSaleRequest then creates a linked EetResponseHandler record for the exchange. isAccepted
 * and isTestRun read stav and overeni, which AbstractReceiptSender uses to choose and describe the
 * latest accepted receipt.
 */
package app.eet.receipt;


import app.folder2.RecordStore;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.Record;
import app.datastore.RecordAction;
import app.datastore.RecordRow;


import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import net.dorvevan.Base642;
import net.dorvevan.SignedPayloadBuilder;
import net.dorvevan.SignedReport;

public final class ReceiptRecord extends DataRecord {

    public static FolderInfoEntity getCashRegisterFolder(UserEntity aCurrentUser) throws PaymentException {
        // Exactly one folder must be configured in this group; having none or several raises a
        // PaymentException.
        List<FolderInfoEntity> cashoutFolders = aCurrentUser.getFoldersInGroup(2353);
        if (cashoutFolders.isEmpty()) {
            throw new PaymentException("Není k dispozici žádný pořadač třídy EET tržba.");
        } else if (cashoutFolders.size() > 1) {
            throw new PaymentException("Uživatel musí mít v konfiguraci nastaven právě jeden pořadač třídy EET tržba.");
        }
        return cashoutFolders.get(0);
    }

    public static Double negateAmount(Double aAmount) {
        // Null and any amount under 1 in magnitude come back unchanged. For example, 120 gives
        // -120, -120 gives 120, and 0.4 stays 0.4.
        if (aAmount != null && !(Math.abs(aAmount) < 1D)) {
            return aAmount * -1.0D;
        }
        return aAmount;
    }

    public final SignedReport buildReceipt(UserEntity aUser, SigningKeys aItemHolder) {
        RecordRow receipt = getHeader();

        SignedPayloadBuilder builder = SignedReport.builder();

        UUID uuid = UUID.randomUUID();
        if (uuid != null) builder.uuid = uuid;

        // Each header value is copied only when present, so a missing field leaves that builder
        // field unset.
        String dicPopl = receipt.getString("dic_popl");
        if (dicPopl != null)
            builder.taxId = dicPopl;

        String dicPoverujiciho = receipt.getString("dic_poverujiciho");
        if (dicPoverujiciho != null)
            builder.delegatingTaxId = dicPoverujiciho;

        builder.premisesId = String.valueOf(receipt.getInteger("id_provoz"));

        String idPokl = receipt.getString("id_pokl");
        if (idPokl != null)
            builder.registerId = idPokl;

        String poradCis = receipt.getString("porad_cis");
        if (poradCis != null)
            builder.receiptNumber = poradCis;

        String datTrzby = receipt.getString("dat_trzby");

        // The sale date must match yyyy-MM-dd'T'HH:mm:ss. A string that cannot be parsed leaves
        // saleDate unset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date;
        try {
            date = dateFormat.parse(datTrzby);
        } catch (ParseException e) {
            date = null;
        }
        if (date != null)
            builder.saleDate = date;

        {
            // The device's default time zone is attached to the report.
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone != null)
                builder.timeZone = timeZone;
        }

        Double totalPayment = receipt.getDouble("celk_trzba");
        if (totalPayment != null)
            builder.totalAmount = totalPayment;

        Double zaklNedlDph = receipt.getDouble("zakl_nedl_dph");
        if (zaklNedlDph != null)
            builder.exemptAmount = zaklNedlDph;

        Double zaklDan1 = receipt.getDouble("zakl_dan1");
        if (zaklDan1 != null)
            builder.base1 = zaklDan1;
        Double dan1 = receipt.getDouble("dan1");
        if (dan1 != null)
            builder.tax1 = dan1;

        Double zaklDan2 = receipt.getDouble("zakl_dan2");
        if (zaklDan2 != null)
            builder.base2 = zaklDan2;
        Double dan2 = receipt.getDouble("dan2");
        if (dan2 != null)
            builder.tax2 = dan2;

        Double zaklDan3 = receipt.getDouble("zakl_dan3");
        if (zaklDan3 != null)
            builder.base3 = zaklDan3;
        Double dan3 = receipt.getDouble("dan3");
        if (dan3 != null)
            builder.tax3 = dan3;

        // EET mode 0 maps to regime 1 and mode 1 maps to regime 2. Any other mode throws
        // IllegalArgumentException before signing.
        int eetMode = aUser.getEetMode();
        int version;
        switch (eetMode) {
            case 0:
                version = 1;
                break;
            case 1:
                version = 2;
                break;
            default:
                throw new IllegalArgumentException("requested value not allowed:" + eetMode);
        }
        builder.regime = version;

        // The keys are cast from the holder's fields, so a key of another type throws
        // ClassCastException.
        PrivateKey privateKey = (PrivateKey) aItemHolder.privateKey;
        if (privateKey != null)
            builder.privateKey = privateKey;

        X509Certificate certificate = (X509Certificate) aItemHolder.certificate;
        if (certificate != null)
            builder.certificate = certificate;

        builder.firstSubmission = 1;
        // Verification mode is 1 when the user is in test mode and 2 otherwise. The same timeout
        // is used for connecting and for reading.
        builder.verificationMode = aUser.isEetTestMode() ? 1 : 2;
        builder.connectTimeout = aUser.getEetTimeout();
        builder.readTimeout = aUser.getEetTimeout();

        SignedReport signedReport = builder.build();

        byte[] bytes = signedReport.signature;

        // The signature is stored base64-encoded as pkp (null when there is none), and its
        // formatted digest as bkp. createMessage later shows these codes.
        receipt.setString("pkp", bytes != null ? Base642.encodeToString(bytes) : null);
        receipt.setString("bkp", SignedReport.formatBkp(signedReport.signatureDigest));
        return signedReport;
    }

    public final EetResponseHandler createSaleRequest(RecordStore aRequestManager) {
        // A record is loaded from the request manager with record number 0 and linked to this
        // receipt through the eet_sale attribute.
        EetResponseHandler eetResponseHandler = (EetResponseHandler) aRequestManager.loadRecordDefault(0, 1, 0, LoadMode.DEFAULT);
        Record header = eetResponseHandler.getHeader();

        header.setAttribute(getRecordId(), "eet_sale");

        RecordRow receiptHeader = getHeader();
        // The verification and test flags are copied so the request carries the receipt's mode.
        header.setString("overeni", receiptHeader.getString("overeni"));
        header.setString("test", receiptHeader.getString("test"));
        return eetResponseHandler;
    }

    public final String getSequenceNumber() {
        return getHeader().getString("porad_cis");
    }

    public ReceiptRecord(RecordStore aManager, app.datastore.RecordStore aStore, app.datastore.RecordStore aPristineStore, int aRecordNumber, DataRecord aParent, RecordAction aAction, LoadMode aLoadMode) {
        super(aManager, aStore, aPristineStore, aRecordNumber, aParent, aAction, aLoadMode);
    }

    public final boolean isAccepted() {
        String status = getHeader().getString("stav");
        // Accepted means stav is anything other than "0", "1" or "3", so a missing stav also
        // counts as accepted.
        return
                !("0".equals(status)
                        || "1".equals(status)
                        || "3".equals(status))
                ;
    }

    public final boolean isTestRun() {
        // Only the exact value "A" marks a test run.
        return "A".equals(getHeader().getString("overeni"));
    }
}
