package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Play services measurement's number conversions (not served by any registry): a()
 * turns a script number into an integer (NaN gives 0; otherwise the value truncated toward zero).
 */
public final class g2 {
    private g2() {
    }

    public static double a(Double value) {
        if (value == null || value.isNaN()) {
            return 0;
        }
        if (value.isInfinite()) {
            return value;
        }
        return value > 0 ? Math.floor(value) : Math.ceil(value);
    }

    /** A command is resolved only within a scope (app.data.DataHelper.resolveRequest). */
    public static void g(Object scope) {
        if (scope == null) {
            throw new NullPointerException("scope");
        }
    }
}
