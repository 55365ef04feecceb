/*
 * Loops while the processor is alive and its current transaction stays Requested. Each round sends
 * an inquire call for the transaction id over the terminal app's binder, then suspends for the
 * timeout. The answer is not read here: the remote side calls back into the TransactionCallback
 * passed with the call. A failed call goes to processor.handleError and ends the loop, as does a
 * missing transaction or a change of state.
 */
package app.transaction;

import android.os.Parcel;

import app.smartconnect.SmartconnectService;
import app.smartconnect.SmartconnectServiceProxy;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.DelayKt;

/**
 * The polling coroutine of CardPaymentsProcessor: while the current transaction is Requested it
 * asks the terminal app for the transaction's result (code 8) every ProcessorUtilsKt.timeout; the
 * answer arrives through a TransactionCallback of kind 1.
 */
public final class TransactionPoller extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CardPaymentsProcessor processor;

    public TransactionPoller(CardPaymentsProcessor processor, Continuation<Object> completion) {
        super(2, completion);
        this.processor = processor;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Builds a fresh instance per start, as the coroutine machinery expects; the new instance
        // shares only the processor.
        return (Continuation) new TransactionPoller(processor, (Continuation<Object>) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((TransactionPoller) (Object) create(scope, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        // Rethrows a failure delivered on resumption, such as a cancellation during the delay.
        ResultKt.throwOnFailure(result);
        // kotlin.time keeps the duration shifted left by one, the low bit set for milliseconds.
        long raw = ProcessorUtilsKt.timeout;
        // Example: 2 s held in milliseconds is stored as 4001, and 4001>>1 gives 2000; held in
        // nanoseconds it is stored as 4000000000, and (4000000000>>1)/1000000 also gives 2000.
        long delayMillis = (raw & 1) == 1 ? raw >> 1 : (raw >> 1) / 1000000L;
        while (true) {
            Transaction transaction = processor.getTransaction();
            // The transaction and its state are read again every round, so a result that moves the
            // transaction out of Requested, or a replaced transaction, stops the loop.
            if (processor.destroyed || transaction == null || transaction.state != TransactionState.Requested) {
                return Unit.INSTANCE;
            }
            try {
                inquire(transaction);
            } catch (Exception exception) {
                processor.handleError(exception);
                return Unit.INSTANCE;
            }
            Object delayed = DelayKt.delay(delayMillis, this);
            // When suspended, the coroutine returns here; on resumption invokeSuspend runs again
            // from its top, so the checks are repeated before the next inquiry.
            if (delayed == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return delayed;
            }
        }
    }

    private void inquire(Transaction transaction) throws Exception {
        SmartconnectService service = processor.getService(true);
        if (service == null) {
            // Without a service this round sends nothing, and the loop keeps polling.
            return;
        }
        TransactionCallback callback = new TransactionCallback(processor, transaction, 1);
        SmartconnectServiceProxy proxy = (SmartconnectServiceProxy) service;
        Parcel transactionData = Parcel.obtain();
        Parcel responseData = Parcel.obtain();
        try {
            // Values go in the order the service's interface reads them: interface token,
            // transaction id, then the callback binder.
            transactionData.writeInterfaceToken(SmartconnectService.DESCRIPTOR);
            transactionData.writeString(transaction.transactionId);
            transactionData.writeStrongBinder(callback);
            // Flags 0 make a two-way call that blocks until the reply parcel is filled.
            proxy.remote.transact(SmartconnectService.TRANSACTION_INQUIRE, transactionData, responseData, 0);
            // Rethrows an exception that the service reported, which then reaches handleError
            // through the catch in invokeSuspend.
            responseData.readException();
        } finally {
            // Both parcels go back to the pool even when the call throws.
            responseData.recycle();
            transactionData.recycle();
        }
    }
}
