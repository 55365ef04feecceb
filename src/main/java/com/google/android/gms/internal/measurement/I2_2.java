/*
 * Turns one-based codes into text by indexing two fixed tables.
 */
package com.google.android.gms.internal.measurement;

/** Display names of the expression language's operators and column prefixes, by their codes. */
public final class I2_2 {
    private static final String[] OPERATORS = {"+", "-", "*", "/", "%", "=", "=?", "=:", ":=", "<:", ":>", "<>", "<", ">", "<=", ">=", "AND", "OR"};
    private static final String[] PREFIXES = {"l.", "r.", "m."};

    private I2_2() {
    }

    /** The prefix of a column reference: 1 the current record, 2 the relation side, 3 the header record. */
    public static String b(int prefixKind) {
        // Codes start at 1, so b(2) gives "r."; a code of 0 or above 3 throws
        // ArrayIndexOutOfBoundsException.
        return PREFIXES[prefixKind - 1];
    }

    /** The operator of a binary expression, by its code (1 for +, 2 for -, ...). */
    public static String r(int operator) {
        // Example: r(6) gives "=" and r(17) gives "AND"; codes outside 1 to 18 throw.
        return OPERATORS[operator - 1];
    }
}
