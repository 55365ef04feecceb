/*
 * Wraps a map view delegate binder returned by MapCreatorProxy.newMapViewDelegate, handing binder,
 * descriptor and code to E_2.
 */
package app.maps;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.E_2;

public final class MapViewDelegateProxy extends E_2 {
   public MapViewDelegateProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
