/*
 * Immutable envelope; the type parameter lets the same class carry either payload, and origin ties
 * it to the record that began the transaction.
 */
package app.events;

import app.datastore.RecordId;

/**
 * What CardPaymentsProcessor reports to the screens: the record that started the transaction and
 * the outcome (TransactionOutcome) or the error message (String).
 */
public final class TransactionEvent<T> {
    public final RecordId origin;
    public final T payload;

    public TransactionEvent(RecordId origin, T payload) {
        this.origin = origin;
        this.payload = payload;
    }
}
