/*
 * Base of the two sale outcomes. It keeps what both need: amount, receipt date, reference and
 * terminal number.
 */
package app.transaction;

/**
 * The result of a sale: the amount, the terminal app's id of the sale (statusText), the payment's
 * date and time (receipt), the reference and the terminal's number (token).
 */
public abstract sealed class ReferencedOutcome extends TransactionOutcome permits CompletedOutcome, ApprovedOutcome {
    public final double amount;
    public final String statusText;
    public final String receipt;
    public final String reference;
    public final String token;

    public ReferencedOutcome(String transactionId, RequestType origin, double amount, String receipt, String reference, String token) {
        super(transactionId, origin);
        this.amount = amount;
        // statusText always holds the same value as the transaction id passed to the constructor.
        this.statusText = transactionId;
        this.receipt = receipt;
        this.reference = reference;
        this.token = token;
    }
}
