/*
 * Builds one fixed sale and checks the signed report made from it. The payload joins the sale
 * fields with |. It is signed with SHA256withRSA over its UTF-8 bytes, and the signature is
 * digested with SHA-1. formatBkp then renders that digest as five dash-separated groups of eight
 * upper-case hex digits. Without a private key, the signature, the digest and the formatted code
 * all stay null.
 */
package net.dorvevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;

public class SignedPayloadBuilderTest {

    /**
     * Sets every field the payload needs but leaves privateKey unset, so each test decides whether
     * the report is signed.
     */
    private static SignedPayloadBuilder sale() {
        SignedPayloadBuilder builder = SignedReport.builder();
        builder.taxId = "CZ1212121218";
        builder.premisesId = "273";
        builder.registerId = "/5546/RO24";
        builder.receiptNumber = "0/6460/ZQ42";
        // The instant is rendered in the builder's time zone, which gives the +02:00 offset seen
        // in the expected payload.
        builder.saleDate = new Date(1470349812000L);
        builder.timeZone = TimeZone.getTimeZone("Europe/Prague");
        // The amount is always written with two decimals, so 34113.0 becomes 34113.00.
        builder.totalAmount = 34113.0;
        return builder;
    }

    @Test
    public void signsTheSaleAndDigestsTheSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh key pair is made on each run, so the signature is checked by verifying it with
        // the public key rather than by comparing it with fixed bytes.
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        SignedPayloadBuilder builder = sale();
        builder.privateKey = keys.getPrivate();

        SignedReport report = builder.build();

        assertEquals("CZ1212121218|273|/5546/RO24|0/6460/ZQ42|2016-08-05T00:30:12+02:00|34113.00",
                report.payloadString());
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(report.payloadString().getBytes("UTF-8"));
        assertTrue(verifier.verify(report.signature));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(report.signature), report.signatureDigest);
        // SHA-1 gives 20 bytes, which is 40 hex digits: exactly the five groups of eight that the
        // pattern expects.
        assertTrue(SignedReport.formatBkp(report.signatureDigest)
                .matches("[0-9A-F]{8}-[0-9A-F]{8}-[0-9A-F]{8}-[0-9A-F]{8}-[0-9A-F]{8}"));
    }

    @Test
    public void withoutAKeyThereAreNoCodes() {
        SignedReport report = sale().build();
        assertNull(report.signature);
        assertNull(report.signatureDigest);
        // formatBkp accepts a null digest and returns null.
        assertNull(SignedReport.formatBkp(report.signatureDigest));
    }
}
