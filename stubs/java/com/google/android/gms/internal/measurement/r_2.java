package com.google.android.gms.internal.measurement;

import java.util.List;

/**
 * Stand-in for Play services measurement's command value (not served by any registry): a call of
 * the command named n with the arguments o, which app.data.DataHelper.resolveRequest hands to the
 * handler registered for that name.
 */
public final class r_2 implements o_2 {
    public final String n;
    public final List o;

    public r_2(String n, List o) {
        this.n = n;
        this.o = o;
    }

    @Override
    public String d() {
        return n;
    }

    @Override
    public Double h() {
        return Double.NaN;
    }
}
