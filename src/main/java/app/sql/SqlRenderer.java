/*
 * A single-method contract, so each query under construction can supply its own rendering.
 */
package app.sql;

import app.expr.ValueType;

/**
 * Renders a column reference of an expression as SQL text (a literal of the record's value, or a
 * column of the queried table).
 */
public interface SqlRenderer {
    String renderValue(String name, ValueType type, Integer index, boolean flag, boolean useOriginal);
}
