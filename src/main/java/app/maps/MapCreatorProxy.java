/*
 * Client-side calls that obtain map delegates through a binder. Each method takes a request Parcel
 * from B and passes it with its own code to i: 4 for the camera update factory, 3 for a map view,
 * 5 for the bitmap descriptor factory. It then reads one strong binder from the Parcel that i
 * returns. A null binder yields null; otherwise the local object is returned when
 * queryLocalInterface finds one of the expected type, and a new wrapper around the binder is built
 * when not. The reply is recycled only after the binder has been read.
 */
package app.maps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.E_2;
import com.google.android.gms.maps.GoogleMapOptions;

import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzf;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class MapCreatorProxy extends E_2 {
   public MapCreatorProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }

   public final CameraUpdateFactoryProxy getCameraUpdateFactoryDelegate() throws RemoteException {
      Parcel reply = this.i(this.B(), 4);
      IBinder binder = reply.readStrongBinder();
      CameraUpdateFactoryProxy delegate;
      if (binder == null) {
         delegate = null;
      } else {
         // queryLocalInterface gives a non-null object only when the binder lives in this process
         // under this descriptor; the instanceof check also rejects a local object of another
         // type.
         IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
         if (local instanceof CameraUpdateFactoryProxy) {
            delegate = (CameraUpdateFactoryProxy)local;
         } else {
            delegate = new CameraUpdateFactoryProxy(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 4);
         }
      }

      reply.recycle();
      return delegate;
   }

   public final MapViewDelegateProxy newMapViewDelegate(ObjectWrapper context, GoogleMapOptions options) throws RemoteException {
      Parcel data = this.B();
      // context is written before options, and that order fixes the parcel layout.
      zzc.zza(data, context);
      zzc.zza(data, options);
      Parcel reply = this.i(data, 3);
      IBinder binder = reply.readStrongBinder();
      MapViewDelegateProxy delegate;
      if (binder == null) {
         delegate = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IMapViewDelegate");
         if (local instanceof MapViewDelegateProxy) {
            delegate = (MapViewDelegateProxy)local;
         } else {
            delegate = new MapViewDelegateProxy(binder, "com.google.android.gms.maps.internal.IMapViewDelegate", 4);
         }
      }

      reply.recycle();
      return delegate;
   }

   public final zze getBitmapDescriptorFactoryDelegate() throws RemoteException {
      Parcel reply = this.i(this.B(), 5);
      IBinder binder = reply.readStrongBinder();
      zze delegate;
      if (binder == null) {
         delegate = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
         if (local instanceof zze) {
            delegate = (zze)local;
         } else {
            // zzf.zzb builds the zze for a binder that has no matching local object.
            delegate = zzf.zzb(binder);
         }
      }

      reply.recycle();
      return delegate;
   }
}
