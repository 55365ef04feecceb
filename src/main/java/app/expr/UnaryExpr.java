/*
 * Applies one of four unary operations chosen by opKind: 0 is string length, 1 is boolean
 * negation, 2 is trimming, and any other value is numeric negation. validate checks the operand
 * type and getType derives the result type. toSql renders LENGTH, NOT, TRIM or a leading minus,
 * and evaluate computes the value, passing a null operand value through as null.
 */
package app.expr;

import app.expression.FormHost;
import app.expression.SourceMode;
import app.expression.ValueConverter;
import app.expression.ValueResolver;
import app.folder.CellStyle;
import app.sql.SqlRenderer;
import com.google.android.gms.internal.measurement.I1_2;

public final class UnaryExpr extends Expression {
    /**
     * Not set by the constructor; it must be assigned before any method runs, because all of them
     * dereference it.
     */
    public Expression operand;
    public final int opKind;

    public UnaryExpr(CellStyle startLocation, CellStyle endLocation, int operator) {
        super(startLocation, endLocation);
        this.opKind = operator;
    }

    @Override
    public void validate(ValueResolver resolver) {
        switch (this.opKind) {
            case 0:
                this.operand.validate(resolver);
                // LEN and TRIM also accept a NULL-typed operand, which makes their result type
                // NULL; NOT accepts only BOOL.
                if (this.operand.getType() == ValueType.STRING || this.operand.getType() == ValueType.NULL) {
                    return;
                }
                throw newValidationError("LEN - Parametr musí být řetězec.");
            case 1:
                this.operand.validate(resolver);
                if (this.operand.getType() != ValueType.BOOL) {
                    throw newValidationError("Operátor NOT je možné použít pouze na výraz typu Boolean.");
                }
                return;
            case 2:
                this.operand.validate(resolver);
                if (this.operand.getType() == ValueType.STRING || this.operand.getType() == ValueType.NULL) {
                    return;
                }
                throw newValidationError("TRIM - Parametr musí být řetězec.");
            default:
                this.operand.validate(resolver);
                if (this.operand.getType() == ValueType.INTEGER || this.operand.getType() == ValueType.DECIMAL) {
                    return;
                }
                throw newValidationError("Unární mínus může předcházet pouze číselný výraz.");
        }
    }

    @Override
    public String toSql(SqlRenderer leftRenderer, SqlRenderer rightRenderer, SourceMode sourceMode) {
        switch (this.opKind) {
            case 0:
                return "LENGTH(" + this.operand.toSql(leftRenderer, rightRenderer, sourceMode) + ")";
            case 1:
                return "NOT " + this.operand.toSql(leftRenderer, rightRenderer, sourceMode);
            case 2:
                return "TRIM(" + this.operand.toSql(leftRenderer, rightRenderer, sourceMode) + ")";
            default:
                // The operand SQL is prefixed as it is, without added parentheses.
                return "-" + this.operand.toSql(leftRenderer, rightRenderer, sourceMode);
        }
    }

    @Override
    public void collectParams(I1_2 ctx) {
        // Every operator simply forwards to its operand.
        switch (this.opKind) {
            case 0:
                this.operand.collectParams(ctx);
                return;
            case 1:
                this.operand.collectParams(ctx);
                return;
            case 2:
                this.operand.collectParams(ctx);
                return;
            default:
                this.operand.collectParams(ctx);
                return;
        }
    }

    @Override
    public ValueType getType() {
        switch (this.opKind) {
            case 0:
                return this.operand.getType() != ValueType.NULL ? ValueType.INTEGER : ValueType.NULL;
            case 1:
                return ValueType.BOOL;
            case 2:
                return this.operand.getType() != ValueType.NULL ? ValueType.STRING : ValueType.NULL;
            default:
                // Negation keeps the operand's numeric type.
                return this.operand.getType();
        }
    }

    @Override
    public Object evaluate(FormHost context) {
        Object obj;
        switch (this.opKind) {
            case 0:
                String s = (String) this.operand.evaluate(context);
                // The length is String.length, counted in UTF-16 code units.
                return s == null ? null : Integer.valueOf(s.length());
            case 1:
                Boolean b = (Boolean) this.operand.evaluate(context);
                return b == null ? null : Boolean.valueOf(!b.booleanValue());
            case 2:
                String s2 = (String) this.operand.evaluate(context);
                // String.trim removes leading and trailing characters up to U+0020.
                return s2 == null ? null : s2.trim();
            default:
                Object operandNum = this.operand.evaluate(context);
                if (operandNum == null) {
                    return null;
                }
                // The branch follows the operand's static type: the first case negates an int and
                // the second a double. In int arithmetic, negating Integer.MIN_VALUE yields
                // Integer.MIN_VALUE again.
                int ordinal = this.operand.getType().ordinal();
                if (ordinal == 0) {
                    obj = -ValueConverter.toInteger(operandNum, false).intValue();
                } else if (ordinal == 1) {
                    obj = -ValueConverter.toDouble(operandNum);
                } else {
                    throw newEvalError("Unární mínus aplikováno na nečíselný výraz.");
                }
                return obj;
        }
    }

    @Override
    public boolean isConstant() {
        // For every operator, the expression is constant exactly when its operand is.
        switch (this.opKind) {
            case 0:
                return this.operand.isConstant();
            case 1:
                return this.operand.isConstant();
            case 2:
                return this.operand.isConstant();
            default:
                return this.operand.isConstant();
        }
    }

    @Override
    public String toString() {
        switch (this.opKind) {
            case 0:
                return "LEN" + super.toString() + "(" + this.operand + ")";
            case 1:
                return "NOT" + super.toString() + "(" + this.operand + ")";
            case 2:
                return "TRIM" + super.toString() + "(" + this.operand + ")";
            default:
                return "MINUS" + super.toString() + "(" + this.operand + ")";
        }
    }
}
