/*
 * Wraps a remote binder. B() starts a request parcel, the caller writes the arguments into it, and
 * i() sends it and hands back the reply.
 */
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base of the proxies that call a remote Play services interface through its binder. */
public class E_2 implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int kind;

    public E_2(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A request parcel that starts with the interface token. */
    public final Parcel B() {
        Parcel data = Parcel.obtain();
        // The token lets the remote side check that the call is meant for this descriptor.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the request under the transaction code and returns the reply; an exception the remote side reported is rethrown. */
    public final Parcel i(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a synchronous call that waits for the reply.
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request is always recycled. The reply is recycled only on a RuntimeException;
            // otherwise the caller owns it and must recycle it.
            data.recycle();
        }
    }
}
