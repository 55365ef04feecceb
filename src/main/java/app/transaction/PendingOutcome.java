/*
 * Outcome of a void with any other result code.
 */
package app.transaction;

/** A void that the terminal app refused. */
public final class PendingOutcome extends UnfinishedOutcome {
    public PendingOutcome(String transactionId, RequestType origin) {
        super(transactionId, origin);
    }
}
