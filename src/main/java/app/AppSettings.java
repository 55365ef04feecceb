/*
 * A single static test: isUnset is true only for values comparing equal to 0.0, including -0.0.
 */
package app;

/**
 * The stock lists' test for a quantity that was never filled in: the record's null quantities are
 * stored as 0.0 in the lists' primitive fields (see app.stock.CountBinding).
 */
public final class AppSettings {

    public static boolean isUnset(double value) {
        return value == 0.0;
    }
}
