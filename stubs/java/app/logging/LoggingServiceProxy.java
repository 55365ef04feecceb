package app.logging;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.E_2;

/**
 * Stand-in for a Play services logging service proxy (not served by any registry): calls the
 * remote logging service through its binder.
 */
public final class LoggingServiceProxy extends E_2 {
    public LoggingServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.ICommonService", 1);
    }
}
