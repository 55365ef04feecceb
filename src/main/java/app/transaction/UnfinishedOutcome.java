/*
 * An intermediate base between TransactionOutcome and the three void results; it only passes the
 * id and origin up and adds no state of its own.
 */
package app.transaction;

/**
 * The result of a void: done (ProcessingOutcome), refused while the sale is still open
 * (PendingOutcome), or refused because the sale can no longer be voided (ExpiredOutcome).
 */
public abstract sealed class UnfinishedOutcome extends TransactionOutcome permits ProcessingOutcome, PendingOutcome, ExpiredOutcome {
    public UnfinishedOutcome(String transactionId, RequestType origin) {
        super(transactionId, origin);
    }
}
