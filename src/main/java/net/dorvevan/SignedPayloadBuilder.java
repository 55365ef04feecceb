/*
 * Mutable builder whose public fields are set by the caller, then copied one to one into a
 * SignedReport by build. When privateKey is set, build signs the report's payloadString, encoded
 * as UTF-8, with SHA256withRSA. It stores the signature and a SHA-1 digest of that signature on
 * the report. Without a key the report comes back unsigned, with both signature fields null. The
 * builder keeps its values after build, so repeated calls produce independent reports that share
 * the same object references, such as tags and dates.
 */
package net.dorvevan;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public final class SignedPayloadBuilder {

    public Date saleDate;

    public TimeZone timeZone;

    public String taxId;
    public String delegatingTaxId;
    public String premisesId;

    public String registerId;

    public Date expiryDate;

    public TimeZone expiryTimeZone;

    public int connectTimeout;
    public int readTimeout;
    public int firstSubmission;

    public int regime;

    public Double totalAmount;
    public Double exemptAmount;
    public Double base1;
    public Double tax1;
    public Double base2;
    public Double tax2;
    public Double base3;
    public Double tax3;
    public UUID uuid;
    public String[] tags;

    public PrivateKey privateKey;
    public X509Certificate certificate;
    public int verificationMode;
    public String receiptNumber;

    public final SignedReport build() {
        SignedReport signedReport = new SignedReport();
        signedReport.saleDate = this.saleDate;
        signedReport.timeZone = this.timeZone;
        signedReport.verificationMode = this.verificationMode;
        signedReport.uuid = this.uuid;
        signedReport.readTimeout = this.readTimeout;
        X509Certificate cert = this.certificate;
        signedReport.taxId = this.taxId;
        signedReport.delegatingTaxId = this.delegatingTaxId;
        signedReport.premisesId = this.premisesId;
        signedReport.registerId = this.registerId;
        signedReport.receiptNumber = this.receiptNumber;
        signedReport.expiryDate = this.expiryDate;
        signedReport.expiryTimeZone = this.expiryTimeZone;
        signedReport.totalAmount = this.totalAmount;
        signedReport.exemptAmount = this.exemptAmount;
        signedReport.base1 = this.base1;
        signedReport.tax1 = this.tax1;
        signedReport.base2 = this.base2;
        signedReport.tax2 = this.tax2;
        signedReport.base3 = this.base3;
        signedReport.tax3 = this.tax3;
        signedReport.regime = this.regime;
        // Cleared explicitly so an unsigned report carries no signature, and so the digest check
        // below starts from null.
        signedReport.signatureDigest = null;
        signedReport.signature = null;
        signedReport.privateKey = this.privateKey;
        signedReport.certificate = cert;
        signedReport.tags = this.tags;
        signedReport.connectTimeout = this.connectTimeout;
        signedReport.firstSubmission = this.firstSubmission;
        if (this.privateKey != null) {
            try {
                // Taken only after every field has been copied, so the signature covers the
                // report's final values.
                String enc = signedReport.payloadString();
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initSign(this.privateKey);
                sig.update(enc.getBytes("UTF-8"));
                byte[] sigBytes = sig.sign();
                signedReport.signature = sigBytes;
                byte[] existing = signedReport.signatureDigest;
                // existing is always null here after the reset above, so the digest is computed
                // whenever signing produced bytes.
                if (existing == null && sigBytes != null) {
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    signedReport.signatureDigest = digest.digest(signedReport.signature);
                }
            } catch (Exception ex) {
                // Missing algorithms, an unusable key, a failing payloadString or a signing error
                // all surface as one unchecked exception, and no report is returned.
                throw new IllegalArgumentException("error while computing codes", ex);
            }
        }
        return signedReport;
    }
}
