/*
 * String literal with the fixed type STRING. evaluate returns the stored text as is, while toSql
 * wraps the result of BundleUtils.escapeSql in single quotes.
 */
package app.expr;

import app.data.BundleUtils;
import app.expression.SourceMode;
import app.expression.FormHost;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class StringLiteral2 extends LeafExpression {

    public final String value;

    public StringLiteral2(CellStyle start, CellStyle end, String value) {
        super(start, end);

        this.value = value;
    }

    @Override
    public String toSql(SqlRenderer renderer, SqlRenderer aliasRenderer, SourceMode source) {
        return "'" + BundleUtils.escapeSql(value) + "'";
    }

    @Override
    public ValueType getType() {
        return ValueType.STRING;
    }

    @Override
    public Object evaluate(FormHost host) {
        return value;
    }

    public String toString() {
        return super.toString() + "'" + value + "'";
    }

}
