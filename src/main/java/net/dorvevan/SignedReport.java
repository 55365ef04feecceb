/*
 * Holds one sale's data and turns it into an EET registration: payloadString builds the text whose
 * signature is the PKP, generateRequest wraps the sale, PKP and BKP in a signed SOAP envelope, and
 * sendRequest posts that envelope and returns the reply. The signature and signatureDigest fields
 * are only read here, so they must be set before generateRequest runs. formatDate, formatAmount
 * and attribute give each value the single textual form used both in the signed payload and in the
 * XML.
 */
package net.dorvevan;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * One sale to register with EET, with its security codes: the signature of the sale's key values
 * (PKP) and the SHA-1 digest of that signature (BKP).
 */
public final class SignedReport {

    public Date saleDate;
    /**
     * Zone for saleDate and for dat_odesl; when it is null, the device's default zone is used.
     */
    public TimeZone timeZone;
    public String taxId;
    public String delegatingTaxId;
    public String premisesId;
    public String registerId;
    public Date expiryDate;
    public TimeZone expiryTimeZone;
    /**
     * Milliseconds handed to the HTTP connection, as is readTimeout; 0 means no limit.
     */
    public int connectTimeout;
    public int readTimeout;
    /**
     * 1 writes prvni_zaslani as true, and any other value writes false.
     */
    public int firstSubmission;
    public int regime;
    /**
     * Must be set: it is always written, and formatAmount rejects null; the other amounts are left
     * out of the XML when null.
     */
    public Double totalAmount;
    public Double exemptAmount;
    public Double base1;
    public Double tax1;
    public Double base2;
    public Double tax2;
    public Double base3;
    public Double tax3;
    /**
     * Null until generateRequest first runs; it then creates and keeps one, so later calls reuse
     * the same uuid_zpravy.
     */
    public UUID uuid;
    public String[] tags;
    public PrivateKey privateKey;
    public X509Certificate certificate;
    /**
     * 1 sends overeni as true, and any other value sends false.
     */
    public int verificationMode;
    public String receiptNumber;
    /**
     * PKP bytes, written in Base64 inside the pkp element.
     */
    public byte[] signature;
    /**
     * BKP bytes; a 20-byte SHA-1 value gives formatBkp's 40 hex digits.
     */
    public byte[] signatureDigest;

    public static SignedPayloadBuilder builder() {
        return new SignedPayloadBuilder();
    }

    /**
     * The signed text: tax id, premises, register, receipt number, sale date and total, joined by
     * "|".
     */
    public final String payloadString() {
        // The fields follow in this fixed order; for example CZ123, 11, R1, 7, the sale date and a
        // total of 34113 give CZ123|11|R1|7|<date>|34113.00.
        return taxId + "|" + premisesId + "|" + registerId + "|" + receiptNumber + "|"
                + formatDate(saleDate, timeZone) + "|" + formatAmount(totalAmount);
    }

    /**
     * The date as xs:dateTime with the zone offset and no fraction, as 2016-08-05T00:30:12+02:00.
     */
    public static String formatDate(Date date, TimeZone timeZone) {
        // Locale.US keeps the digits and layout fixed whatever the device language; pattern Z
        // writes the offset as +hhmm.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        String text = format.format(date);
        // "+0200" becomes "+02:00".
        return text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2);
    }

    /**
     * The amount with two decimals and a dot.
     */
    public static String formatAmount(Double amount) {
        // Pattern 0.00 always gives two decimals and no grouping, so 1234.5 becomes 1234.50. A
        // null amount makes DecimalFormat throw IllegalArgumentException, which is why
        // generateRequest checks the optional amounts first.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    /**
     * The digest as five groups of eight upper-case hex digits joined by "-".
     */
    public static String formatBkp(byte[] digest) {
        // A null digest gives null.
        if (digest == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // A dash goes before bytes 4, 8, 12 and 16, so 20 bytes give five groups of four
            // bytes, each eight hex digits.
            if (i > 0 && i % 4 == 0) {
                sb.append('-');
            }
            // Masking with 0xff prints negative bytes as two digits, so -1 becomes FF.
            sb.append(String.format("%02X", digest[i] & 0xff));
        }
        return sb.toString();
    }

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String DS_NS = "http://www.w3.org/2000/09/xmldsig#";
    private static final String X509_TYPE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
    /**
     * Exclusive canonicalization, named both as the SignedInfo method and as the transform of the
     * body reference.
     */
    private static final String C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";

    /**
     * The registration request: a SOAP envelope whose body holds the sale (Trzba) and whose
     * WS-Security header signs that body with the private key and carries the certificate. The body
     * and the signed info are written in their exclusive canonical form, so the digests are taken
     * over the text as written.
     */
    public final String generateRequest() {
        try {
            // attribute() drops any attribute whose value is null, which covers the optional
            // amounts and delegatingTaxId.
            StringBuilder data = new StringBuilder("<Data");
            // Canonical form: attributes in alphabetical order.
            data.append(attribute("celk_trzba", formatAmount(totalAmount)));
            data.append(attribute("dan1", tax1 == null ? null : formatAmount(tax1)));
            data.append(attribute("dan2", tax2 == null ? null : formatAmount(tax2)));
            data.append(attribute("dan3", tax3 == null ? null : formatAmount(tax3)));
            data.append(attribute("dat_trzby", formatDate(saleDate, timeZone)));
            data.append(attribute("dic_popl", taxId));
            data.append(attribute("dic_poverujiciho", delegatingTaxId));
            data.append(attribute("id_pokl", registerId));
            data.append(attribute("id_provoz", premisesId));
            data.append(attribute("porad_cis", receiptNumber));
            // regime 1 is the normal mode (rezim 0), 2 the simplified one (rezim 1).
            data.append(attribute("rezim", String.valueOf(regime - 1)));
            data.append(attribute("zakl_dan1", base1 == null ? null : formatAmount(base1)));
            data.append(attribute("zakl_dan2", base2 == null ? null : formatAmount(base2)));
            data.append(attribute("zakl_dan3", base3 == null ? null : formatAmount(base3)));
            data.append(attribute("zakl_nepodl_dph", exemptAmount == null ? null : formatAmount(exemptAmount)));
            // The empty element is written as a start tag and an end tag, as canonical XML
            // requires.
            data.append("></Data>");

            // The body declares the soap and wsu namespaces that it uses itself, so the string
            // that is digested is also the text placed in the envelope. dat_odesl is the current
            // time, so every call gives a new body.
            String body = "<soap:Body xmlns:soap=\"" + SOAP_NS + "\" xmlns:wsu=\"" + WSU_NS + "\" wsu:Id=\"id-body\">"
                    + "<Trzba xmlns=\"http://fs.mfcr.cz/eet/schema/v3\">"
                    + "<Hlavicka" + attribute("dat_odesl", formatDate(new Date(), timeZone))
                    + attribute("overeni", verificationMode == 1 ? "true" : "false")
                    + attribute("prvni_zaslani", firstSubmission == 1 ? "true" : "false")
                    + attribute("uuid_zpravy", (uuid != null ? uuid : (uuid = UUID.randomUUID())).toString()) + "></Hlavicka>"
                    + data
                    + "<KontrolniKody>"
                    + "<pkp cipher=\"RSA2048\" digest=\"SHA256\" encoding=\"base64\">" + Base642.encodeToString(signature) + "</pkp>"
                    + "<bkp digest=\"SHA1\" encoding=\"base16\">" + formatBkp(signatureDigest) + "</bkp>"
                    + "</KontrolniKody></Trzba></soap:Body>";

            // The digest covers the UTF-8 bytes of body exactly as built above, so body must stay
            // unchanged from here on.
            String signedInfo = "<ds:SignedInfo xmlns:ds=\"" + DS_NS + "\">"
                    + "<ds:CanonicalizationMethod Algorithm=\"" + C14N + "\"></ds:CanonicalizationMethod>"
                    + "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"></ds:SignatureMethod>"
                    + "<ds:Reference URI=\"#id-body\"><ds:Transforms><ds:Transform Algorithm=\"" + C14N + "\"></ds:Transform></ds:Transforms>"
                    + "<ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"></ds:DigestMethod>"
                    + "<ds:DigestValue>" + Base642.encodeToString(MessageDigest.getInstance("SHA-256").digest(body.getBytes("UTF-8"))) + "</ds:DigestValue>"
                    + "</ds:Reference></ds:SignedInfo>";

            // Only SignedInfo is signed, with RSA-SHA256; because it carries the body digest, the
            // signature binds the body too. privateKey has to belong to the certificate sent in
            // the header.
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(privateKey);
            signer.update(signedInfo.getBytes("UTF-8"));
            String signatureValue = Base642.encodeToString(signer.sign());

            // The header carries the certificate as a BinarySecurityToken, which KeyInfo refers to
            // as X509-cert; body follows the header unchanged.
            return "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Header>"
                    + "<wsse:Security xmlns:wsse=\"" + WSSE_NS + "\" xmlns:wsu=\"" + WSU_NS + "\" soap:mustUnderstand=\"1\">"
                    + "<wsse:BinarySecurityToken EncodingType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\""
                    + " ValueType=\"" + X509_TYPE + "\" wsu:Id=\"X509-cert\">" + Base642.encodeToString(certificate.getEncoded()) + "</wsse:BinarySecurityToken>"
                    + "<ds:Signature xmlns:ds=\"" + DS_NS + "\" Id=\"SIG-body\">" + signedInfo
                    + "<ds:SignatureValue>" + signatureValue + "</ds:SignatureValue>"
                    + "<ds:KeyInfo><wsse:SecurityTokenReference><wsse:Reference URI=\"#X509-cert\" ValueType=\"" + X509_TYPE + "\"/></wsse:SecurityTokenReference></ds:KeyInfo>"
                    + "</ds:Signature></wsse:Security></soap:Header>"
                    + body + "</soap:Envelope>";
        } catch (Exception ex) {
            // Every failure, such as an unknown algorithm, a bad key, a certificate encoding error
            // or a null total, comes out as one unchecked exception that keeps the cause.
            throw new IllegalArgumentException("error while building the request", ex);
        }
    }

    /**
     * Posts the request to the registration service and returns the reply text; the server's
     * certificate is checked against the system's trusted ones.
     */
    public final String sendRequest(String request, URL url) throws Exception {
        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // certificates.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        DelegatingTrustManager trustManager = new DelegatingTrustManager();
        // When several X509 managers come back, the last one becomes the delegate.
        for (TrustManager candidate : factory.getTrustManagers()) {
            if (candidate instanceof X509TrustManager) {
                trustManager.delegate = (X509TrustManager) candidate;
            }
        }
        // Null key managers mean no client certificate is offered; a null SecureRandom takes the
        // default.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trustManager}, null);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The custom socket factory applies only to https URLs; a plain http URL opens without it.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
        }
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "http://fs.mfcr.cz/eet/OdeslaniTrzby");
        try {
            // The request is written as UTF-8, matching the charset in Content-Type.
            try (OutputStream output = connection.getOutputStream()) {
                output.write(request.getBytes("UTF-8"));
            }
            // Codes of 400 or more are read from the error stream, so a fault reply comes back as
            // text instead of as an exception from getInputStream.
            InputStream input = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = input.read(buffer)) != -1; ) {
                reply.write(buffer, 0, read);
            }
            input.close();
            return reply.toString("UTF-8");
        } finally {
            // The disconnect runs even when writing or reading fails.
            connection.disconnect();
        }
    }

    /**
     * One attribute in canonical form, or nothing for a null value.
     */
    private static String attribute(String name, String value) {
        // A null value drops the whole attribute, name included.
        if (value == null) {
            return "";
        }
        // & is replaced first so that the entities added afterwards are not escaped again; a<"b
        // becomes a&lt;&quot;b, while > stays as it is, following canonical XML attribute rules.
        return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                .replace("\t", "&#x9;").replace("\n", "&#xA;").replace("\r", "&#xD;") + "\"";
    }
}
