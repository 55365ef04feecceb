/*
 * The constants run in the order a transaction passes through them; polling for a result runs only
 * in Requested.
 */
package app.transaction;

/**
 * Steps of a card transaction: Draft until the terminal app registers it, Registered until its
 * request is sent, Requested while its result is polled.
 */
public enum TransactionState {
    Draft,
    Registered,
    Requested
}
