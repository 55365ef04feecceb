/*
 * Converts one operand's value to a target type chosen from a .NET type name at construction. The
 * SQL form is a CAST using the target type's label, while evaluate computes the operand and passes
 * it through the matching ValueConverter method.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.FormHost;
import app.expression.FormSyntaxException;
import app.expression.SourceMode;
import app.expression.ValueConverter;
import app.expression.ValueResolver;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class CastExpression extends Expression {
	public final Expression operand;
	public final ValueType targetType;

	public CastExpression(CellStyle start, CellStyle end, Expression expression, String toType) {
		super(start, end);
		this.operand = expression;

		// Mapování .NET typů na cílový typ
		if ("System.Int32".equals(toType) || "System.Int64".equals(toType))  this.targetType = ValueType.INTEGER;
		else if ("System.Double".equals(toType) || "System.Decimal".equals(toType))  this.targetType = ValueType.DECIMAL;
		else if ("System.String".equals(toType))  this.targetType = ValueType.STRING;
		else if ("System.Boolean".equals(toType))  this.targetType = ValueType.BOOL;
		else  throw new FormSyntaxException("Neplatný cílový typ konverze: \"" + toType + "\"");
	}

	@Override
	public final void validate(ValueResolver resolver) {
		// Only the operand is validated; no operand type is rejected for conversion.
		operand.validate(resolver);
	}

	@Override
	public final String toSql(SqlRenderer exec, SqlRenderer list, SourceMode mode) {
		return "CAST(" + operand.toSql(exec, list, mode) + " AS " + targetType.label + ")";
	}

	@Override
	public final void collectParams(I1_2 picker) {
		operand.collectParams(picker);
	}

	@Override
	public final ValueType getType() {
		// The result type is fixed by the cast, whatever the operand type.
		return targetType;
	}

	@Override
	public final Object evaluate(FormHost host) {
		switch (targetType)
		{
			case INTEGER: return ValueConverter.toInteger(operand.evaluate(host), true);
			case DECIMAL: return ValueConverter.toDouble(operand.evaluate(host));
			case STRING: return ValueConverter.toText(operand.evaluate(host), false);
			case BOOL: return ValueConverter.toBoolean(operand.evaluate(host), false);
			// The constructor assigns only the four other types, so these cases just return null.
			case NULL:
			case RELATION: return null;
			default: throw new IncompatibleClassChangeError();
		}
	}

	@Override
	public final boolean isConstant() {
		return operand.isConstant();
	}

	@Override
	public final String toString() {
		return "CONVERT" + super.toString() + "(" + operand + "|" + targetType + ")";
	}
}
