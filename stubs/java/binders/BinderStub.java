package binders;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzb;

/**
 * Stand-in for the binder stub base of Play services' callback stubs, in the form that the maps
 * callback copies call: a descriptor and a version, and a three-argument dispatchTransaction.
 */
public abstract class BinderStub extends zzb {
    public final int version;

    public BinderStub(String descriptor, int version) {
        super(descriptor);
        this.version = version;
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransaction(code, data, reply);
    }

    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply);
}
