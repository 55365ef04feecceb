/*
 * Represents one binary operator in a parsed form expression and gives three views of it: validate
 * checks operand types and the relation-parameter rules, toSql renders a parenthesised SQL
 * fragment, and evaluate computes the value in memory through a FormHost. getType derives the
 * result type from both operands, and toSql and evaluate both use it to decide whether + is string
 * concatenation or arithmetic. The assignment operators =:, <:, := and :> mark the resolver during
 * validation and, in evaluate, write a value into a ColumnRef operand when the host mode matches.
 * Operator codes run from 1 to 18, and most switches subtract one before dispatching.
 */
package app.expr;

import app.datastore.RecordId;

import com.google.android.gms.internal.measurement.I1_2;
import com.google.android.gms.internal.measurement.I2_2;

import app.expression.FormHost;
import app.expression.FormSyntaxException;
import app.expression.SourceMode;
import app.expression.ValueConverter;
import app.expression.ValueResolver;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

import java.text.Collator;

/**
 * A binary operator node. It checks operand types, renders SQL, and evaluates in memory. Most
 * switches key on (operator - 1), but some checks use the raw operator code.
 */
public final class BinaryExpression extends Expression {
	/**
	 * Operator code from 1 to 18: 1 to 5 are + - * / %, 6 is =, 7 to 11 are the relation-parameter
	 * forms =?, =:, :=, <:, :>, 12 is <>, 13 to 16 are < > <= >=, 17 is and, 18 is or.
	 */
	public final int operator;
	public final Expression left;
	public final Expression right;

	public BinaryExpression(CellStyle start, CellStyle end, int oper, Expression left, Expression right) {
		super(start, end);
		operator = oper;
		this.left = left;
		this.right = right;
	}

	@Override
	public final void validate(ValueResolver resolver) {
		// Children are validated first, so an error inside an operand is reported before this
		// node's own checks run.
		left.validate(resolver);
		right.validate(resolver);

		if(resolver != null) {
			// When bit 2 of the resolver mode is clear, the five relation-parameter operators are
			// rejected; with no resolver this check is skipped entirely.
			if((resolver.mode & 2) <= 0) {
				// =?, =:, :=, <:, :>
				if(operator == 7 || operator == 8 || operator == 9 || operator == 10 || operator == 11) {
					throw newValidationError("Operátory \"=?\", \"=:\", \"<:\", \":=\" a \":>\" jsou podporovány pouze pro RelationParams výrazy.");
				}
			}
		}

		// validace speciálních operátorů relationParams
		if((operator == 8 || operator == 10)) { // =: <:
			// For =: and <: the assigned column must be the left operand; the resolver records
			// left-side assignment and, when mode bit 4 is set, marks the named attribute of a
			// non-relation column as assigned by relation parameters.
			if((left instanceof ColumnRef)) {
				if(resolver != null) {
					resolver.usesLeftAssign = true;
					if ((resolver.mode & 4) > 0) {
						final ColumnRef columnRef = (ColumnRef) left;
						if(columnRef.valueType != ValueType.RELATION) {
							resolver.resolve(columnRef.prefixKind)
								.getAttribute(columnRef.name)
								.markAssignedByRelPars();
						}
					}
				}
			} else {
				throw newValidationError("Operátory \"=:\" a \"<:\" mnohou mít na levé straně pouze identifikátor.");
			}
		} else if((operator == 9 || operator == 11)) { // := :>
			// The mirrored operators := and :> require the assigned column on the right instead.
			if((right instanceof ColumnRef)) {
				if(resolver != null) {
					resolver.usesRightAssign = true;
				}
			} else {
				throw newValidationError("Operátory \":=\" a \":>\" mnohou mít na pravé straně pouze identifikátor.");
			}
		}

		// validace základních typ operátorů a empty type
		final ValueType leftType = left.getType();
		final ValueType rightType = right.getType();
		// .. nebo jsou oba NULL
		if(leftType == ValueType.NULL && rightType == ValueType.NULL) {
			// Two NULL operands pass every operator without any further type checks.
			return;
		}

		switch ((operator - 1)) {
		case 0: { // + plus nebo concatenation
			// + with a string on either side is concatenation and accepts any partner type;
			// otherwise execution falls through into the arithmetic checks below.
			if(leftType == ValueType.STRING || rightType == ValueType.STRING) {
				return;
			}
			// jinak se validuje jako ostatní aritmetické operátory
		}

		case 1: // -
		case 2: // *
		case 3: // /
		case 4: { // %
			if(leftType == ValueType.BOOL || rightType == ValueType.BOOL) {
				throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje Boolean.");
			}
			if(leftType == ValueType.STRING || rightType == ValueType.STRING) {
				throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje řetězec.");
			}
			if (leftType == ValueType.RELATION || rightType == ValueType.RELATION) {
				throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje vztah.");
			}
			return;
		}

		// Equality and relation-parameter operators add no rule here; like the ordering
		// comparisons they go on to the mixed-type checks after the switch.
		case 5: // =
		case 6: // =?
		case 7: // =:
		case 8: // :=
		case 9: // <:
		case 10: // :>
		case 11: // <>
			break;

		case 12: // <
		case 13: // >
		case 14: // <=
		case 15: { // >=
			if(leftType == ValueType.BOOL || rightType == ValueType.BOOL) {
				throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje Boolean.");
			}
			if (leftType == ValueType.RELATION || rightType == ValueType.RELATION) {
				throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje vztah.");
			}
			break;
		}

		case 16: // and
		case 17: { // or
			// and and or demand BOOL on both sides exactly, so a NULL operand beside a BOOL one is
			// rejected; only the both-NULL case above escapes this.
			if(leftType != ValueType.BOOL) {
				throw newValidationError("Levý operand operace " + I2_2.r(operator) + " musí být typu Boolean.");
			}
			if(rightType != ValueType.BOOL) {
				throw newValidationError("Pravý operand operace " + I2_2.r(operator) + " musí být typu Boolean.");
			}

			return;
		}

		default:
			return;
		}

		// porovnání operandů různých typů
		if(leftType == rightType) {
			return;
		}

		// Sorting the pair by ValueType ordinal lets each incompatible combination be tested once,
		// whatever the operand order.
		final ValueType minType = leftType.ordinal() <= rightType.ordinal() ? leftType : rightType;
		final ValueType maxType = leftType.ordinal() <= rightType.ordinal() ? rightType : leftType;

		if ((minType == ValueType.INTEGER || minType == ValueType.DECIMAL) && maxType == ValueType.BOOL) {
			throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje Boolean spolu s číselným typem.");
		} else if (minType == ValueType.DECIMAL && maxType == ValueType.STRING) {
			throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje řetězec spolu s typem desetinné číslo.");
		} else if(minType == ValueType.STRING && maxType == ValueType.BOOL) {
			throw newValidationError("Operace " + I2_2.r(operator) + " nepodporuje Boolean spolu s řetězcem.");
		} else if(maxType == ValueType.RELATION && minType != ValueType.INTEGER && minType != ValueType.NULL) {
			throw newValidationError("Operace " + I2_2.r(operator) + " podporuje vztah pouze s jiným vztahem nebo celým číslem, popř. NULL.");
		}
	}

	@Override
	public final String toSql(SqlRenderer exec, SqlRenderer list, SourceMode mode) {
		// Both operands are rendered before the operator is chosen, so nested nodes appear fully
		// parenthesised inside this one.
		final String leftStr = left.toSql(exec, list, mode);
		final String rightStr = right.toSql(exec, list, mode);

		switch ((operator - 1)) {
		case 0: {
			// getType decides: + becomes SQL || only when an operand is a string, and numeric +
			// takes the generic path below.
			if (getType() == ValueType.STRING) {
				return "(" + leftStr + " || " + rightStr + ")";
			}
			break;
		}

		// Example: operands a and b render as (a = b OR a IS NULL).
		case 6: // =?
		case 7: // =:
		case 8: // :=
		{
			// Výsledná SQL podmínka, kdy je validní i hodnota null v levém výrazu
			return "(" + leftStr + " = " + rightStr + " OR " + leftStr + " IS NULL)";
		}

		// <: and :> render as an always-true predicate, so they never restrict the query.
		case 9: // <:
		case 10: // :>
			return "(1=1)";
		}

		final StringBuilder bld = new StringBuilder("(");
		bld.append(leftStr).append(' ');

		// This switch keys on the raw operator code rather than operator - 1, mapping each
		// remaining code to its SQL token.
		switch(operator) {
		case 1: bld.append("+"); break;
		case 2: bld.append("-"); break;
		case 3: bld.append("*"); break;
		case 4: bld.append("/"); break;
		case 5: bld.append("%"); break;
		case 6: bld.append("="); break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11: bld.append("!ERR!"); break;
		case 12: bld.append("<>"); break;
		case 13: bld.append("<"); break;
		case 14: bld.append(">"); break;
		case 15: bld.append("<="); break;
		case 16: bld.append(">="); break;
		case 17: bld.append("AND"); break;
		case 18: bld.append("OR"); break;
		default: throw null;
		}

		bld.append(" ").append(rightStr);
		bld.append(")");
		return bld.toString();
	}

	@Override
	public final void collectParams(I1_2 picker) {
		left.collectParams(picker);
		right.collectParams(picker);
	}

	@Override
	public final ValueType getType() {
		final ValueType leftType = left.getType();
		final ValueType rightType = right.getType();
		if(leftType == ValueType.NULL && rightType == ValueType.NULL) {
			return ValueType.NULL;
		}

		switch ((operator - 1))
		{
			// When neither side is a string, + falls through and is typed like the other
			// arithmetic operators.
			case 0: {
				if (leftType == ValueType.STRING || rightType == ValueType.STRING) {
					return ValueType.STRING;
				}
			}
			
			case 1: // -
			case 2: // *
			case 3: // /
			case 4: { // %
				// Celočíselný výsledek jen pro dva celočíselné operandy
				final boolean isIntegers = leftType == ValueType.INTEGER && rightType == ValueType.INTEGER;
				// Example: INTEGER - DECIMAL gives DECIMAL, and INTEGER + NULL also gives DECIMAL,
				// since only two INTEGER operands keep an integer result.
				return isIntegers ? ValueType.INTEGER : ValueType.DECIMAL;
			}

			case 5: // =
			case 6: // =?
			case 7: // =:
			case 8: // :=
			case 9: // <:
			case 10: // :>
			case 11: // <>
			case 12: // <
			case 13: // >
			case 14: // <=
			case 15: // >=
			case 16: // and
			case 17: { // or
				return ValueType.BOOL;
			}

			default: {
				// Codes outside 1 to 18 throw a syntax error here, whereas evaluate returns null
				// for them.
				throw new FormSyntaxException("Chybí case pro operátor na BinaryTree.");
			}
		}
	}

	@Override
	public final Object evaluate(FormHost host) {
		final int oper = operator;

		switch ((oper - 1))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: {
				final Object leftValue = left.evaluate(host);
				final Object rightValue = right.evaluate(host);

				// A null on either side makes the arithmetic result null before any conversion is
				// attempted.
				if (leftValue == null || rightValue == null) {
					return null;
				}

				// The branch follows getType, so integer arithmetic runs only when both operand
				// types are INTEGER.
				switch (getType())
				{
					case INTEGER:
						{
							final Integer left = ValueConverter.toInteger(leftValue, false);
							final Integer right = ValueConverter.toInteger(rightValue, false);

							switch ((oper - 1)) {
								case 0: return left + right;
								case 1: return left - right;
								case 2: return left * right;
								// Integer division or remainder by zero throws ArithmeticException
								// and integer overflow wraps, while the DECIMAL branch yields
								// Infinity or NaN instead.
								case 3: return left / right;
								case 4: return left % right;
								default: throw newEvalError("Neočekávané vyhodnocení math operátoru");
							}
						}

					case DECIMAL: {
						final double left = ValueConverter.toDouble(leftValue);
						final double right = ValueConverter.toDouble(rightValue);
						switch ((oper - 1))
						{
							case 0: return left + right;
							case 1: return left - right;
							case 2: return left * right;
							case 3: return left / right;
							case 4: return left % right;
							default: throw newEvalError("Neočekávané vyhodnocení math operátoru");
						}
					}

					case STRING: {
						// A STRING result type arises only from +, so any other operator code
						// reaching this point is reported as an evaluation error.
						if (oper != 1) {
							throw newEvalError("Neočekávané vyhodnocení math operátoru");
						}

						// Provede concat
						final String left = ValueConverter.toText(leftValue, false);
						final String right = ValueConverter.toText(rightValue, false);
						return left + right;
					}

					default:
						throw newEvalError("Neočekávaný typ math operátoru");
				}
			}

			case 5: // =
			case 6: // =?
			case 7: // =:
			case 8: // :=
			case 9: // <:
			case 10: // :>
			case 11: // <>
			case 12: // <
			case 13: // >
			case 14: // <=
			case 15: { // >=
				// Nejdříve operátory, které přiřazují hodnotu do sloupce
				if (host != null && host.getMode() == 2 && (oper == 8 || oper == 10)) {
					final Object rightVal = right.evaluate(host);
					((ColumnRef) this.left).assignValue(rightVal, host);
					return true;
				}
				// Mode 3 is the mirror case for := and :>, copying the left value into the right
				// column.
				if (host != null && host.getMode() == 3 && (oper == 9 || oper == 11)) {
					final Object leftVal = left.evaluate(host);
					((ColumnRef) this.right).assignValue(leftVal, host);
					return true;
				}

				// Outside those modes <: and :> match everything, consistent with their (1=1) SQL
				// form.
				if (oper == 10 || oper == 11) {
					return true; // <: a :> nefiltrují
				}

				final Object leftValue = left.evaluate(host);
				final Object rightValue = right.evaluate(host);

				if (rightValue == null && (oper == 7 || oper == 8 || oper == 9)) {
					// =?, =: a := s NULL vpravo nefiltrují
					return true;
				}

				final ValueType leftType = left.getType();
				final ValueType rightType = right.getType();
				// For non-relation operands, a null makes the comparison null rather than false;
				// relation comparisons continue so that two null relations can compare equal.
				if ((leftValue == null || rightValue == null)
					&& (leftType != ValueType.RELATION && rightType != ValueType.RELATION)) {
					return null;
				}

				// Example: for code 13 (<) a compare result of -1 returns true; for code 12 (<>) a
				// result of 1 returns true.
				final int r = compareWithNull(leftType, rightType, leftValue, rightValue);
				switch ((oper - 1)) {
					case 5: // =
					case 6: // =?
					case 7: // =:
					case 8: // :=
						return r == 0;
					case 11: // <>
						return r != 0;
					case 12: // <
						return r < 0;
					case 13: // >
						return r > 0;
					case 14: // <=
						return r <= 0;
					case 15: // >=
						return r >= 0;
				}
				throw newEvalError("Neočekávané vyhodnocení comparison operátoru");
			}

			case 16: // and
			case 17: { // or
				// Three-valued logic: a null left operand makes the result null without evaluating
				// the right side, even for or.
				final Boolean left = ValueConverter.toBoolean(this.left.evaluate(host), true);
				if (left != null) {
					switch((oper - 1))
					{
						// Short-circuit: a false left gives false for and, and a true left gives
						// true for or; otherwise the right operand's boolean, possibly null, is
						// the result, so true and null gives null.
						case 16: if(!left) return false; break;
						case 17: if(left) return true; break;
						default: throw newEvalError("Neočekávané vyhodnocení logického operátoru");
					}

					final Boolean right = ValueConverter.toBoolean(this.right.evaluate(host), true);
					return right;
				}

				return null;
			}

			default: return null;
		}
	}

	/**
	 * Returns 0 for equal values and nonzero otherwise; the sign carries order only for strings
	 * and numbers, while booleans and relations give just 0 or 1.
	 */
	static int compareWithNull(ValueType leftType, ValueType rightType, Object leftValue, Object rightValue) {
		if (leftType != ValueType.RELATION && rightType != ValueType.RELATION)
		{
			if (leftType == ValueType.STRING) {
				// Strings are lowercased and then compared by the default-locale Collator, so
				// ordering follows locale rules rather than char codes.
				final String leftText = ValueConverter.toText(leftValue, false).toLowerCase();
				final String rightText = ValueConverter.toText(rightValue, false).toLowerCase();
				return Collator.getInstance().compare(leftText, rightText);
			}
			else if (leftType == ValueType.BOOL) {
				return ValueConverter.toBoolean(leftValue, true).booleanValue() == ValueConverter.toBoolean(rightValue, true).booleanValue() ? 0 : 1;
			}
			else {
				// Every other non-relation type, INTEGER included, is compared as a double.
				return Double.compare(ValueConverter.toDouble(leftValue), ValueConverter.toDouble(rightValue));
			}
		}

		// Relations compare by RecordId equality; two nulls count as equal, and one null against a
		// non-null counts as unequal.
		RecordId left = ValueConverter.toRelation(leftValue);
		RecordId right = ValueConverter.toRelation(rightValue);
		if (left != null)
			return left.equals(right) ? 0 : 1;
		else if (right != null) {
			return 1;
		}
		else {
			return 0; // null null
		}
	}

	@Override
	public final boolean isConstant() {
		return left.isConstant() && right.isConstant();
	}

	@Override
	public final String toString() {
		// The text includes operator, position and both operands, which Expression.equals relies
		// on for comparing nodes.
		return I2_2.r(operator) + super.toString() + "(" + left + "|" + right + ")";
	}
}
