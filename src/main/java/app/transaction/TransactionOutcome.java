/*
 * Holds the two values every outcome shares, both set once in the constructor and final
 * afterwards; the sealed permits list allows only the two named subclasses, so code handling an
 * outcome can cover every kind.
 */
package app.transaction;

/**
 * The result of a card transaction as the terminal app reports it: a sale's result
 * (ReferencedOutcome) or a void's result (UnfinishedOutcome). origin tells which kind of answer
 * carried it.
 */
public abstract sealed class TransactionOutcome permits ReferencedOutcome, UnfinishedOutcome {
    public final String transactionId;
    public final RequestType origin;

    public TransactionOutcome(String transactionId, RequestType origin) {
        this.transactionId = transactionId;
        this.origin = origin;
    }
}
