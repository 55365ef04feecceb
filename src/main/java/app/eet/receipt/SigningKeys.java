/*
 * Immutable pair whose fields are typed Object; EetSender fills them with a PrivateKey and an
 * X509Certificate.
 */
package app.eet.receipt;

/**
 * The private key and certificate that sign a receipt's EET codes (from the Android KeyChain).
 */
public final class SigningKeys {
    public final Object privateKey;
    public final Object certificate;

    public SigningKeys(Object privateKey, Object certificate) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }
}
