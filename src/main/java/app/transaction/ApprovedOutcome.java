/*
 * Outcome of a sale with a non-approval code, which keeps the shared sale details plus the
 * terminal's result code.
 */
package app.transaction;

/** A sale that the terminal app answered without approval: code is its result code. */
public final class ApprovedOutcome extends ReferencedOutcome {
    public final int code;

    public ApprovedOutcome(String transactionId, RequestType origin, double amount, String receipt, String reference, String token, int code) {
        super(transactionId, origin, amount, receipt, reference, token);
        this.code = code;
    }
}
