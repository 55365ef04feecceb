/*
 * Receives the terminal app's binder callback, parses the JSON result and moves the transaction on
 * according to which call this callback was made for. Callbacks arrive on a binder thread, so
 * steps that continue the flow are posted to the main looper as SubscriptionAction kind 1. Parse
 * and outcome errors go to processor.handleError instead of back to the caller.
 */
package app.transaction;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.config.ConfigurationException;
import app.smartconnect.SmartconnectService;
import app.tasks.SubscriptionAction;

import cn.nexgo.smartconnect.model.ErrorResultEntity;
import cn.nexgo.smartconnect.model.TransactionResultEntity;

import java.text.ParseException;

/**
 * The binder that the terminal app answers one call through. kind names the call: 0 cancel,
 * 1 result inquiry, 2 registration, 3 transaction request.
 */
public final class TransactionCallback extends Binder {
    public final CardPaymentsProcessor processor;
    public final Transaction transaction;
    public final int kind;

    public TransactionCallback(CardPaymentsProcessor processor, Transaction transaction, int kind) {
        this.processor = processor;
        this.transaction = transaction;
        this.kind = kind;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other transaction codes, such as interface queries, are left to Binder's own handling.
        if (code != SmartconnectService.CALLBACK_RESULT) {
            return super.onTransact(code, data, reply, flags);
        }
        // A parcel written for another interface throws SecurityException here.
        data.enforceInterface(SmartconnectService.CALLBACK_DESCRIPTOR);
        String json = data.readString();
        try {
            // Failures are passed to the processor, so the remote caller still gets a normal
            // reply.
            onResult(json);
        } catch (Exception exception) {
            processor.handleError(exception);
        }
        if (reply != null) {
            // One-way calls have no reply parcel, so one is written only when present.
            reply.writeNoException();
        }
        return true;
    }

    /**
     * An error ends the transaction. A registration stores the transaction's id and a sent request
     * starts polling, both as the next step on the main thread; an inquiry's final result is
     * handed to the processor.
     */
    public void onResult(String json) throws ConfigurationException, ParseException {
        // This runs on the binder thread. Only the registration and request branches move work to
        // the main thread.
        TransactionResultEntity result = processor.serializer.fromJson(json, TransactionResultEntity.class);
        ErrorResultEntity error = result.getError();
        if (error != null) {
            // An error in the result ends the transaction whatever the call was, and the kind
            // switch is skipped.
            processor.failTransaction(error.getErrorMessage());
            return;
        }
        switch (kind) {
            case 1:
                TransactionOutcome outcome = new TerminalResponse(result, RequestType.Inquire).toOutcome(transaction);
                // An unfinished inquiry gives null, and nothing is forwarded.
                if (outcome != null) {
                    CardPaymentsProcessor.onResult(processor, outcome);
                }
                return;
            case 2:
                // The id and step are set before posting, so the next step sees the transaction as
                // registered.
                transaction.transactionId = result.getTransactionID();
                transaction.state = TransactionState.Registered;
                new Handler(Looper.getMainLooper()).post(new SubscriptionAction(processor, 1, null));
                return;
            case 3:
                new Handler(Looper.getMainLooper()).post(new SubscriptionAction(processor, 1, null));
                return;
            // A cancel answer (kind 0) and any unknown kind do nothing unless they carry an error.
            default:
                return;
        }
    }
}
