/*
 * Pairs a set that starts empty with the map given to the constructor; nothing here adds to
 * either.
 */
package com.google.android.gms.internal.measurement;

import java.util.HashSet;
import java.util.Map;

/**
 * Collects the column references of an expression tree: o gathers the references to the current
 * record, p holds the record's own column names (a reference found there is marked as a plain column).
 */
public final class I1_2 {
    public final HashSet o = new HashSet();
    public final Map p;

    public I1_2(Map columns) {
        this.p = columns;
    }
}
