/*
 * A constant true or false that renders as an always-true or always-false SQL predicate, so it can
 * stand wherever a condition is expected, and evaluates to the boxed boolean.
 */
package app.expr;

import app.expression.FormHost;
import app.expression.SourceMode;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class BoolLiteral extends LeafExpression {
	public final boolean value;

	public BoolLiteral(CellStyle start, CellStyle end, boolean value) {
		super(start, end);
		this.value = value;
	}

	@Override
	public final String toSql(SqlRenderer exec, SqlRenderer list, SourceMode mode) {
		return value ? "(1=1)" : "(0<>0)";
	}

	@Override
	public final ValueType getType() {
		return ValueType.BOOL;
	}

	@Override
	public final Object evaluate(FormHost host) {
		return value;
	}

	@Override
	public final String toString() {
		return super.toString() + (value ? "True" : "False");
	}
}
