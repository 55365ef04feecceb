package net.dorvevan;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public final class SignedPayloadBuilder {

    public Date issuedDate;

    public TimeZone timeZone;

    public String name;
    public String label;
    public String region;

    public String country;

    public Date expiryDate;

    public TimeZone expiryTimeZone;

    public int level;
    public int variant;
    public int flags;

    public int version;

    public Double metricP;
    public Double metricQ;
    public Double metricR;
    public Double metricS;
    public Double metricT;
    public Double metricU;
    public Double metricV;
    public Double metricW;
    public UUID uuid;
    public String[] tags;

    public PrivateKey privateKey;
    public X509Certificate certificate;
    public int mode;
    public String code;

    /**
     * The signature covers payloadString(), so every field that string reads must be copied before
     * signing.
     */
    public final SignedReport build() {
        SignedReport signedReport = new SignedReport();
        signedReport.issuedDate = this.issuedDate;
        signedReport.timeZone = this.timeZone;
        signedReport.mode = this.mode;
        signedReport.uuid = this.uuid;
        signedReport.variant = this.variant;
        X509Certificate cert = this.certificate;
        signedReport.name = this.name;
        signedReport.label = this.label;
        signedReport.region = this.region;
        signedReport.country = this.country;
        signedReport.code = this.code;
        signedReport.expiryDate = this.expiryDate;
        signedReport.expiryTimeZone = this.expiryTimeZone;
        signedReport.metricP = this.metricP;
        signedReport.metricQ = this.metricQ;
        signedReport.metricR = this.metricR;
        signedReport.metricS = this.metricS;
        signedReport.metricT = this.metricT;
        signedReport.metricU = this.metricU;
        signedReport.metricV = this.metricV;
        signedReport.metricW = this.metricW;
        signedReport.version = this.version;
        // With no private key, the signature and its digest both stay null.
        signedReport.signatureDigest = null;
        signedReport.signature = null;
        signedReport.privateKey = this.privateKey;
        signedReport.certificate = cert;
        signedReport.tags = this.tags;
        signedReport.level = this.level;
        signedReport.flags = this.flags;
        if (this.privateKey != null) {
            try {
                String enc = signedReport.payloadString();
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initSign(this.privateKey);
                sig.update(enc.getBytes("UTF-8"));
                byte[] sigBytes = sig.sign();
                signedReport.signature = sigBytes;
                // The digest was just cleared, so a SHA-1 digest of the signature bytes is always
                // computed when signing returns bytes.
                byte[] existing = signedReport.signatureDigest;
                if (existing == null && sigBytes != null) {
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    signedReport.signatureDigest = digest.digest(signedReport.signature);
                }
            } catch (Exception ex) {
                throw new IllegalArgumentException("error while computing codes", ex);
            }
        }
        return signedReport;
    }
}
