/*
 * Holds three lookups chosen by reference kind, a mode, and two public flags.
 */
package app.expression;

import app.data.BarcodeBuffer;

public final class ValueResolver {
    public final EntityLookup defaultSource;
    public final EntityLookup altSource;
    public final EntityLookup fallbackSource;
    public final int mode;
    public boolean usesLeftAssign;
    public boolean usesRightAssign;

    public final EntityLookup resolve(int kind) {
        // Kind 2 ("r.") selects fallbackSource, kind 3 ("m.") altSource, and anything else
        // defaultSource.
        int ordinal = kind - 1;
        if (ordinal != 1) {
            if (ordinal != 2) {
                return defaultSource;
            }
            return altSource;
        }
        return fallbackSource;
    }

    /**
     * Mode 1 with no fallback, so resolve(2) returns null here; FormTabGraph.build resolves with
     * this form.
     */
    public ValueResolver(EntityLookup home, EntityLookup away) {
        this(home, away, (BarcodeBuffer) null, 1);
    }

    public ValueResolver(EntityLookup home, EntityLookup away, BarcodeBuffer fallback, int mode) {
        this.defaultSource = home;
        this.altSource = away;
        this.fallbackSource = fallback;
        this.mode = mode;
    }
}
