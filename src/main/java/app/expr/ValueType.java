/*
 * Expression value types, each with a SQL type label; BinaryExpression2's type check relies on
 * their declaration order.
 */
package app.expr;

public enum ValueType {

//@formatter:off;
    INTEGER ("INTEGER"),
    DECIMAL ("REAL"),
    STRING  ("TEXT"),
    BOOL    ("NULL"),
    NULL    ("NULL"),
    RELATION("NULL");

    public final String label;

    ValueType(String label) {
        this.label = label;
    }

}
