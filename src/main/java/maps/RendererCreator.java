/*
 * Wraps the maps module's creator: loadRendererModule gets it through zzbz.zza, the two delegate
 * methods forward to it, and the Parcel methods send raw calls. A raw call runs newRequest, then
 * writes its arguments, then calls transact or transactVoid. transact always recycles the request,
 * and the returned reply belongs to the caller, who must recycle it.
 */
package maps;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;

/**
 * The maps module's creator binder, loaded from Play services. Besides the delegates, it answers the
 * renderer calls by transaction code.
 */
public final class RendererCreator {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICreator";

    public final zze creator;

    public RendererCreator(zze creator) {
        this.creator = creator;
    }

    public static RendererCreator loadRendererModule(Context context) throws GooglePlayServicesNotAvailableException {
        return new RendererCreator(zzbz.zza(context));
    }

    public ICameraUpdateFactoryDelegate newCameraUpdateDelegate() throws RemoteException {
        return creator.zze();
    }

    public com.google.android.gms.internal.maps.zze newBitmapDescriptorDelegate() throws RemoteException {
        return creator.zzf();
    }

    public Parcel newRequest() {
        Parcel request = Parcel.obtain();
        // The interface token lets the remote side check which interface the call is meant for.
        request.writeInterfaceToken(DESCRIPTOR);
        return request;
    }

    /** Sends the request and returns the reply, positioned after its exception header. */
    public Parcel transact(Parcel request, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a two-way call that waits for the reply.
            creator.asBinder().transact(code, request, reply, 0);
            // Rethrows, as a local RuntimeException, an exception that the remote side wrote into
            // the reply.
            reply.readException();
        } catch (RuntimeException e) {
            // On that failure the reply is recycled here, because the caller never receives it.
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }

    public void transactVoid(Parcel request, int code) throws RemoteException {
        // For calls without a result, the reply is dropped at once.
        transact(request, code).recycle();
    }
}
