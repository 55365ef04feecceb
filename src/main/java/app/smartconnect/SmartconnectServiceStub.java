/*
 * asInterface returns null for a null binder. It returns the local object when the binder was
 * registered in this process under DESCRIPTOR by the constructor, and otherwise a proxy around the
 * remote binder.
 */
package app.smartconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of the terminal interface; on the client it turns the binder handed to a service
 * connection into the service interface.
 */
public abstract class SmartconnectServiceStub extends Binder implements SmartconnectService {
    /**
     * Read when the remote binder does not handle a transaction code; no local default exists.
     */
    public static int defaultTransactionCode;

    public SmartconnectServiceStub() {
        // This registration is what lets queryLocalInterface find this object in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static SmartconnectService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof SmartconnectService) {
            return (SmartconnectService) local;
        }
        return new SmartconnectServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
