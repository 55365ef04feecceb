/*
 * Outcome of a void with the approval code.
 */
package app.transaction;

/** A void that the terminal app carried out. */
public final class ProcessingOutcome extends UnfinishedOutcome {
    public ProcessingOutcome(String transactionId, RequestType origin) {
        super(transactionId, origin);
    }
}
