/*
 * Implements IIF(condition, left, right), where the condition selects which branch supplies the
 * value. combine wraps already rendered branch SQL in a CASE WHEN built from the condition, and
 * computeValue evaluates only the selected branch.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.FormHost;
import app.expression.SourceMode;
import app.expression.ValueResolver;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class ConditionalExpression extends BinaryExpression2 { // IIF()
	public final Expression condition;

	public ConditionalExpression(CellStyle start, CellStyle end, Expression condition, Expression left, Expression right) {
		super(start, end, left, right);
		this.condition = condition;
	}

	@Override
	public final void validate(ValueResolver resolver) {
		condition.validate(resolver);

		final ValueType condType = condition.getType();
		// A NULL-typed condition is accepted as well as BOOL, and the condition is checked before
		// the parent validates the branches.
		if(condType != ValueType.BOOL && condType != ValueType.NULL) {
			throw newValidationError("IIF - Výraz v podmínce musí být typu Boolean.");
		}
		super.validate(resolver);
	}

	@Override
	public final void collectParams(I1_2 picker) {
		condition.collectParams(picker);
		super.collectParams(picker);
	}

	@Override
	public final boolean isConstant() {
		return condition.isConstant() && left.isConstant() && right.isConstant();
	}

	@Override
	public final String combine(SqlRenderer exec, SqlRenderer list, String left, String right, SourceMode mode) {
		// The condition is rendered with the same renderers and mode as the branches.
		final String csCondition = condition.toSql(exec, list, mode);
		return "(CASE WHEN (" + csCondition + ") THEN (" + left + ") ELSE (" + right + ") END)";
	}

	@Override
	public final Object computeValue(FormHost host) {
		final Boolean condition = (Boolean) this.condition.evaluate(host);
		// A null condition, like false, selects the right branch, and only the chosen branch is
		// evaluated.
		final Expression expr = (condition != null && condition) ? left : right;
		return expr.evaluate(host);
	}

	@Override
	public final String toString() {
		return String.format("IIF%s(%s|%s|%s)", super.toString(), condition, left, right);
	}
}
