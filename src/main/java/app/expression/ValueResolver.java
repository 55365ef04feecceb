package app.expression;

import app.data.BarcodeBuffer;

public final class ValueResolver {
    public final EntityLookup defaultSource;
    public final EntityLookup altSource;
    public final EntityLookup fallbackSource;
    public final int mode;
    public boolean flagOne;
    public boolean flagTwo;

    public final EntityLookup resolve(int kind) {
        // A result of 1 selects fallbackSource, 2 selects altSource, and anything else selects
        // defaultSource.
        int ordinal = P.i_2.b(kind);
        if (ordinal != 1) {
            if (ordinal != 2) {
                return defaultSource;
            }
            return altSource;
        }
        return fallbackSource;
    }

    public ValueResolver(EntityLookup home, EntityLookup away) {
        // The two-source form has no fallback and uses mode 1.
        this(home, away, (BarcodeBuffer) null, 1);
    }

    public ValueResolver(EntityLookup home, EntityLookup away, BarcodeBuffer fallback, int mode) {
        this.defaultSource = home;
        this.altSource = away;
        this.fallbackSource = fallback;
        this.mode = mode;
    }
}
