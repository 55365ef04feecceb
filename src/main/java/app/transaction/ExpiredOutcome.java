/*
 * Outcome of a void whose result code was the expiry code.
 */
package app.transaction;

/** A void refused because the sale can no longer be voided. */
public final class ExpiredOutcome extends UnfinishedOutcome {
    public ExpiredOutcome(String transactionId, RequestType origin) {
        super(transactionId, origin);
    }
}
