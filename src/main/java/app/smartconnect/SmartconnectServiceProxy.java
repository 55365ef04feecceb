/*
 * Wraps the binder that asInterface was given. asBinder returns that same binder, so the
 * transactions go to the remote side.
 */
package app.smartconnect;

import android.os.IBinder;

/**
 * Client side of the terminal service: the remote binder that CardPaymentsProcessor transacts
 * with.
 */
public final class SmartconnectServiceProxy implements SmartconnectService {
    public final IBinder remote;

    public SmartconnectServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
