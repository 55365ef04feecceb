/*
 * Checked exception that ends a sale in EetSender, carrying a message alone or wrapping the
 * KeyChain error that caused it.
 */
package app.eet.receipt;

/**
 * A sale cannot be registered or paid: data missing on the document or the EET reply unreadable.
 */
public final class PaymentException extends Exception {
    public PaymentException(String message) {
        super(message);
    }

    public PaymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
