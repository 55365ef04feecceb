package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Play services measurement's script value (not served by any registry): d() gives
 * its text and h() its number, as app.table.RowComparator orders such values.
 */
public interface o_2 {
    String d();

    Double h();
}
