package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for Play services measurement's queued client task (not served by any registry): kind 2
 * registers an event listener wrapper once the service is connected.
 */
public class h0_2 implements Runnable {
    private final f0_2 client;
    private final d0_2 wrapper;
    private final int kind;

    public h0_2(f0_2 client, d0_2 wrapper, int kind) {
        this.client = client;
        this.wrapper = wrapper;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2 && client.h != null) {
            try {
                client.h.registerOnMeasurementEventListener(wrapper);
            } catch (RemoteException e) {
                Log.w(client.a, "Failed to register event listener", e);
            }
        }
    }
}
