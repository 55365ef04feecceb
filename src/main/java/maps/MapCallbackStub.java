/*
 * Receives map callbacks over binder and forwards them to a local delegate; the constructor used
 * fixes the interface descriptor and the kind, 0 for map ready and 1 for camera move. Only
 * transaction code 1 is handled. For map ready, the map delegate binder is unwrapped into a
 * GoogleMap inside an ActionDispatcher before the delegate is called, while camera move notifies
 * the listener directly.
 */
package maps;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;


import app.dispatch2.ActionDispatcher;

import binders.BinderStub;

import com.google.android.gms.maps.internal.*;

import parcels.Parcels;

public final class MapCallbackStub extends BinderStub {
    public final int kind;
    /**
     * Either a MapReadyCallback or a CameraMoveListener, cast according to kind when a transaction
     * arrives.
     */
    public final Object delegate;

    public MapCallbackStub(MapReadyCallback callback) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 3);
        this.kind = 0;
        this.delegate = callback;
    }

    public MapCallbackStub(CameraMoveListener listener) {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener", 3);
        this.kind = 1;
        this.delegate = listener;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        switch (this.kind) {
            case 0:
                if (code == 1) {
                    IBinder binder = data.readStrongBinder();
                    IGoogleMapDelegate mapDelegate;
                    if (binder == null) {
                        mapDelegate = null;
                    } else {
                        // A binder from the same process yields its local IGoogleMapDelegate;
                        // otherwise MapDelegateProxy wraps the remote binder. A null binder passes
                        // a null delegate to GoogleMap.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                        mapDelegate = localInterface instanceof IGoogleMapDelegate ? (IGoogleMapDelegate) localInterface
                                : MapDelegateProxy.wrap(binder);
                    }
                    int marker = Parcels.marker;
                    int dataAvail = data.dataAvail();
                    // The binder must be the whole payload; leftover bytes throw before the
                    // callback runs.
                    if (dataAvail > 0) {
                        throw new BadParcelableException(("Parcel data not fully consumed, unread size: " + dataAvail));
                    }
                    ActionDispatcher dispatcher = new ActionDispatcher(new com.google.android.gms.maps.GoogleMap(mapDelegate));
                    ((MapReadyCallback) this.delegate).onMapReady(dispatcher);
                    reply.writeNoException();
                    return true;
                }
                return false;
            default:
                if (code == 1) {
                    ((CameraMoveListener) this.delegate).onCameraMove();
                    reply.writeNoException();
                    return true;
                }
                return false;
        }
    }
}
