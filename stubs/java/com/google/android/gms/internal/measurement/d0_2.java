package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Stand-in for Play services measurement's event listener wrapper (not served by any registry):
 * hands each event on to the app's listener.
 */
public class d0_2 {
    public final N1.c_2 listener;

    public d0_2(N1.c_2 listener) {
        this.listener = listener;
    }

    public void onEvent(String origin, String name, Bundle params, long timestamp) {
        listener.onEvent(origin, name, params, timestamp);
    }
}
