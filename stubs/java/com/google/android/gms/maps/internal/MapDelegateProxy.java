package com.google.android.gms.maps.internal;

import android.os.IBinder;

/**
 * Stand-in that reaches Play services maps' package-private map delegate proxy (zzg), which wraps
 * a remote IGoogleMapDelegate binder.
 */
public final class MapDelegateProxy {
    private MapDelegateProxy() {
    }

    public static IGoogleMapDelegate wrap(IBinder binder) {
        return new zzg(binder);
    }
}
