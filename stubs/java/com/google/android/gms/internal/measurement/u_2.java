package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Play services measurement's undefined script value (not served by any registry):
 * app.table.RowComparator sorts it after every other value.
 */
public final class u_2 implements o_2 {
    @Override
    public String d() {
        return "undefined";
    }

    @Override
    public Double h() {
        return Double.NaN;
    }
}
