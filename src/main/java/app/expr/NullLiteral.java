/*
 * The NULL literal renders SQL NULL, has type NULL and evaluates to null, which BinaryExpression2
 * lets the other operand's type override.
 */
package app.expr;

import app.expression.SourceMode;
import app.expression.FormHost;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class NullLiteral extends LeafExpression {

    public NullLiteral(CellStyle start, CellStyle end) {
        super(start, end);
    }

    @Override
    public String toSql(SqlRenderer renderer, SqlRenderer aliasRenderer, SourceMode source) {
        return "NULL";
    }

    @Override
    public ValueType getType() {
        return ValueType.NULL;
    }

    @Override
    public Object evaluate(FormHost host) {
        return null;
    }

    public String toString() {
        return "NULL" + super.toString();
    }

}
