/*
 * Implements three Google Maps listener roles in one binder class, chosen by kind: 0 for the
 * my-location button, 1 for camera move started and 2 for camera idle. Calls on the listener
 * methods go out as transaction 1 through call. Incoming transactions reach dispatchTransaction,
 * which works on the MapFragment held by the handler. Move-started records in two owner flags
 * whether the move came from a user gesture or from the app, and the next idle reads and clears
 * them to either recenter the filter area or switch the filter off. The my-location button toggles
 * the filter and reports the click as handled.
 */
package maps;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import kotlin.jvm.internal.Intrinsics;

import app.dialog.MapShape;
import app.dialog.MapFragment;
import app.dialog.PermissionResultHandler;

import com.google.android.gms.internal.maps.zzb;

import app.maps.ViewFinder;


public final class CameraListenerStub extends zzb implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
    /**
     * Selects both the interface descriptor and the branch taken in dispatchTransaction; call also
     * uses it to decide whether to send an argument and read a result.
     */
    public final int kind;
    public final PermissionResultHandler fragment;

    public CameraListenerStub(PermissionResultHandler handler, int kind) {
        // Kind 1 maps to the move-started descriptor, 2 to camera idle, and every other value to
        // the my-location button.
        super(kind != 1 ? kind != 2 ? "com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener" : "com.google.android.gms.maps.internal.IOnCameraIdleListener" : "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
        this.kind = kind;
        this.fragment = handler;
    }

    @Override
    public final boolean onMyLocationButtonClick() {
        // A non-zero reply means the click was consumed; call reads a reply value only for kind 0.
        return call(0) != 0;
    }

    @Override
    public final void onCameraMoveStarted(int reason) {
        call(reason);
    }

    @Override
    public final void onCameraIdle() {
        call(0);
    }

    /**
     * Runs the listener's transaction 1 through this binder; the camera-move-started kind sends the
     * reason. Returns the reply's result for the my-location kind, else 0.
     */
    private int call(int argument) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token goes first so the receiving side can match the descriptor chosen
            // in the constructor.
            data.writeInterfaceToken(getInterfaceDescriptor());
            if (this.kind == 1) {
                data.writeInt(argument);
            }
            transact(1, data, reply, 0);
            // Rethrows an exception reported by the receiving side before any result is read.
            reply.readException();
            return this.kind == 0 ? reply.readInt() : 0;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        } finally {
            // Both parcels go back to the pool on every path, including when transact throws.
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // String resource shown when the filter ends up disabled; 2131755309 is shown when it ends
        // up enabled.
        int filterOffMessage = 2131755310;
        PermissionResultHandler handler = this.fragment;
        switch (this.kind) {
            case 0:
                if (code == 1) {
                    MapFragment owner = handler.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    boolean wasEnabled = owner.filterEnabled;
                    // The button always flips the filter and shows a toast for its new state.
                    boolean enabled = !wasEnabled;
                    if (wasEnabled != enabled) {
                        owner.filterEnabled = enabled;
                        Toast.makeText(owner.getHostContext(), owner.filterEnabled ? 2131755309 : filterOffMessage, 0).show();
                    }
                    // Turning the filter on recenters it on lastPosition when one is known;
                    // updateFilter runs either way.
                    if (owner.filterEnabled) {
                        LatLng latLng = owner.lastPosition;
                        if (latLng != null) {
                            owner.applyFilterCenter(latLng);
                        }
                    }
                    owner.updateFilter();
                    reply.writeNoException();
                    // Writing 1 reports the click to the caller as handled.
                    reply.writeInt(1);
                    return true;
                }
                return false;
            case 1:
                if (code == 1) {
                    int reason = data.readInt();
                    // The reason must be the whole payload; leftover bytes raise
                    // BadParcelableException before any state changes.
                    int dataAvail = data.dataAvail();
                    if (dataAvail > 0) {
                        throw new BadParcelableException(("Parcel data not fully consumed, unread size: " + dataAvail));
                    }
                    MapFragment owner = handler.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    // In GoogleMap.OnCameraMoveStartedListener, reason 1 is a user gesture and 3 a
                    // developer-started animation; reason 2, an API animation, sets neither flag.
                    if (reason == 1) {
                        owner.userGestureMove = true;
                    } else if (reason == 3) {
                        owner.programmaticMove = true;
                    }
                    reply.writeNoException();
                    return true;
                }
                return false;
            default:
                if (code == 1) {
                    MapFragment owner = handler.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    // Both flags are read and cleared so that each idle event only sees the move
                    // that came just before it.
                    boolean programmaticMove = owner.programmaticMove;
                    owner.programmaticMove = false;
                    boolean userGestureMove = owner.userGestureMove;
                    owner.userGestureMove = false;
                    // After a gesture with the filter on and a known position, a position farther
                    // from the overlay center than its radius switches the filter off and keeps
                    // the old center, e.g. radius 500 and distance 620; otherwise the filter is
                    // recentered on lastPosition. updateFilter runs in both cases.
                    if (userGestureMove) {
                        applyCenter:
                        {
                            if (owner.filterEnabled) {
                                LatLng position = owner.lastPosition;
                                if (position != null) {
                                    MapShape overlay = owner.filterAreaOverlay;
                                    if (overlay == null) {
                                        // filterAreaOverlay must already be set before a
                                        // gesture-driven idle with the filter on, or this throws.
                                        Intrinsics.throwUninitializedPropertyAccessException("filterAreaOverlay");
                                        throw null;
                                    }
                                    double distance = ViewFinder.distanceBetween(overlay.center, position);
                                    MapShape radiusOverlay = owner.filterAreaOverlay;
                                    if (radiusOverlay == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("filterAreaOverlay");
                                        throw null;
                                    }
                                    if (distance > radiusOverlay.radius) {
                                        if (owner.filterEnabled) {
                                            owner.filterEnabled = false;
                                            Toast.makeText(owner.getHostContext(), owner.filterEnabled ? 2131755309 : filterOffMessage, 0).show();
                                        }
                                        // moved outside the filter area: keep the old center
                                        break applyCenter;
                                    }
                                }
                            }
                            LatLng lastPosition = owner.lastPosition;
                            if (lastPosition != null) {
                                owner.applyFilterCenter(lastPosition);
                            }
                        }
                        owner.updateFilter();
                    } else if (!programmaticMove) {
                        LatLng lastPosition = owner.lastPosition;
                        if (lastPosition != null) {
                            owner.applyFilterCenter(lastPosition);
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                return false;
        }
    }
}
