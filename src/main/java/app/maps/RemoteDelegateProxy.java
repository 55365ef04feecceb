/*
 * Hands a binder, interface descriptor and code unchanged to the E_2 constructor and adds no
 * members of its own.
 */
package app.maps;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.E_2;

public final class RemoteDelegateProxy extends E_2 {
    public RemoteDelegateProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
