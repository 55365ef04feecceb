/*
 * Static string helpers with no state; each takes a non-null value except normalizeNumber, which
 * passes null through.
 */
package app.data;

import java.math.BigDecimal;

/**
 * Text helpers for SQL built from user values and for numeric keys.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** Doubles single quotes, so the value can stand inside a quoted SQL literal. */
    public static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    /** Escapes a LIKE pattern whose escape character is '!', and doubles single quotes. */
    public static String escapeLike(String value) {
        // '!' is doubled first, so the escapes added after it are not escaped again: 50%_a!
        // becomes 50!%!_a!!.
        return escapeSql(value.replace("!", "!!").replace("%", "!%").replace("_", "!_"));
    }

    /**
     * Writes a number in one canonical form (no trailing zeros, no exponent), so "1", "1.0" and
     * "01" give the same key. Text that is not a number is returned as it is.
     */
    public static String normalizeNumber(String value) {
        if (value == null) {
            return null;
        }
        try {
            // trim lets surrounding spaces parse, but text that fails to parse is returned
            // untrimmed.
            BigDecimal number = new BigDecimal(value.trim()).stripTrailingZeros();
            // The signum check maps every zero, such as 0.00 or -0, to "0"; 1.50 gives 1.5, and
            // 100 stays 100 because toPlainString writes no exponent.
            return number.signum() == 0 ? "0" : number.toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
