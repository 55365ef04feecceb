/*
 * Binder connection callback that hands the terminal service's interface to CardPaymentsProcessor
 * and lets the processor carry on.
 */
package app.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.smartconnect.SmartconnectServiceStub;
import app.transaction.CardPaymentsProcessor;

/**
 * The connection to the terminal app's service: once bound, the processor gets the service and
 * takes its next step; when the service goes away the processor binds again on its next step.
 */
public final class CardServiceConnection implements ServiceConnection {
    public final int kind;
    public final CardPaymentsProcessor processor;

    public CardServiceConnection(int kind, CardPaymentsProcessor processor) {
        this.kind = kind;
        this.processor = processor;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The raw binder is wrapped through the stub's asInterface, and advance runs only after
        // service has been set, so the next step finds the service ready.
        processor.service = SmartconnectServiceStub.asInterface(service);
        processor.advance();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the field is cleared; nothing here binds again.
        processor.service = null;
    }
}
