/*
 * Checked exception for signing failures, carrying a message and optionally the underlying cause.
 */
package app.invoice;

public final class SignatureException extends Exception {
    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
