/*
 * Holds static helpers for reading number patterns.
 */
package app.text;

/** Helpers for the number patterns that folder attributes carry. */
public final class PatternText {
    private PatternText() {
    }

    /** The index of the decimal point in a DecimalFormat pattern, or -1 when it has none. */
    public static int digitIndex(String pattern) {
        // For example, "#,##0.00" gives 5 and "#,##0" gives -1.
        return pattern.indexOf('.');
    }
}
