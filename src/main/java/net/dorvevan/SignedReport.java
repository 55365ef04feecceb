package net.dorvevan;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * One sale to register with EET, with its security codes: the signature of the sale's key values
 * (PKP) and the SHA-1 digest of that signature (BKP).
 */
public final class SignedReport {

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
    public byte[] signature;
    public byte[] signatureDigest;

    public static SignedPayloadBuilder builder() {
        return new SignedPayloadBuilder();
    }

    /**
     * The signed text: tax id, premises, register, receipt number, sale date and total, joined by
     * "|".
     */
    public final String payloadString() {
        return taxId + "|" + premisesId + "|" + registerId + "|" + receiptNumber + "|"
                + formatDate(saleDate, timeZone) + "|" + formatAmount(totalAmount);
    }

    /**
     * The date as xs:dateTime with the zone offset and no fraction, as 2016-08-05T00:30:12+02:00.
     */
    public static String formatDate(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(date);
    }

    /**
     * The amount with two decimals and a dot.
     */
    public static String formatAmount(Double amount) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    /**
     * The digest as five groups of eight upper-case hex digits joined by "-".
     */
    public static String formatBkp(byte[] digest) {
        if (digest == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append('-');
            }
            sb.append(String.format("%02X", digest[i] & 0xff));
        }
        return sb.toString();
    }
}
