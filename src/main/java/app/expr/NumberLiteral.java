/*
 * Numeric literal whose type and value are public fields the constructor leaves unset, so the code
 * building it must assign both before toSql, getType or evaluate reads them.
 */
package app.expr;

import app.expression.SourceMode;
import app.expression.FormHost;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class NumberLiteral extends LeafExpression {

    public ValueType type;
    public Number value;

    public NumberLiteral(CellStyle start, CellStyle end) {
        super(start, end);
    }

    @Override
    public String toSql(SqlRenderer renderer, SqlRenderer aliasRenderer, SourceMode source) {
        // The SQL text is Number.toString, so the literal is written as Java formats it; for
        // example, a Double 2.0 renders as 2.0.
        return value.toString();
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public Object evaluate(FormHost host) {
        return value;
    }

    public String toString() {
        return String.format("NUMBER%s[%s,%s]", super.toString(), type, value);
    }

}
