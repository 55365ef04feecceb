/*
 * Lets CardPaymentsProcessor post a call back onto a thread's queue. The kind and argument chosen
 * when the action is built decide which processor method runs and what it receives.
 */
package app.tasks;

import app.transaction.CardPaymentsProcessor;
import app.transaction.TransactionOutcome;
import app.transaction.TransactionRequest;

/**
 * A step of CardPaymentsProcessor run again on the main thread. kind: 1 advance, 2 start the
 * request in arg, 3 fail with the message in arg, 4 hand on the outcome in arg.
 */
public final class SubscriptionAction implements Runnable {
    public final CardPaymentsProcessor processor;
    public final int kind;
    public final Object arg;

    public SubscriptionAction(CardPaymentsProcessor processor, int kind, Object arg) {
        this.processor = processor;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        // arg is cast to the type the kind needs. A wrong argument fails with ClassCastException
        // only when the action runs.
        switch (kind) {
            case 1:
                processor.advance();
                return;
            case 2:
                processor.startTransaction((TransactionRequest) arg);
                return;
            case 3:
                processor.failTransaction((String) arg);
                return;
            default:
                // Any kind other than 1, 2 or 3 lands here, so arg must be a TransactionOutcome.
                CardPaymentsProcessor.onResult(processor, (TransactionOutcome) arg);
        }
    }
}
