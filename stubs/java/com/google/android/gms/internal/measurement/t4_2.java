package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Play services measurement's feature-flag loader (not served by any registry);
 * a() makes sure the flags are loaded before one is read. The stand-in's flags are the
 * defaults of y1.x_2, so there is nothing to load.
 */
public final class t4_2 {
    private t4_2() {
    }

    public static void a() {
    }
}
