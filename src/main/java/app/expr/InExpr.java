/*
 * Tests whether an operand's value is in, or when negated not in, a list of constant values.
 * validate checks that the operand type fits the element type inferred from the list, and toSql
 * renders a SQL IN clause. On its first call, evaluate builds a cached set of converted list
 * values together with the type used for comparison. Both the operand and the list values are
 * converted to that shared type, so mixed numeric values or strings in different case can match.
 */
package app.expr;

import app.expression.FormHost;
import app.expression.SourceMode;
import app.expression.ValueConverter;
import app.expression.ValueResolver;
import app.folder.CellStyle;
import app.sql.SqlRenderer;
import com.google.android.gms.internal.measurement.I1_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class InExpr extends Expression {
    public final Expression operand;
    public final List values;
    public final boolean negated;
    /**
     * Built lazily by evaluate and reused on later calls; it holds the converted non-null list
     * values.
     */
    public HashSet valueSet;
    /**
     * Comparison type, fixed together with valueSet; both the operand and the list values are
     * converted to it.
     */
    public ValueType setType;

    public InExpr(CellStyle startLocation, CellStyle endLocation, Expression expr, List values, boolean negated) {
        super(startLocation, endLocation);
        this.operand = expr;
        this.values = values;
        this.negated = negated;
    }

    @Override
    public void validate(ValueResolver resolver) {
        this.operand.validate(resolver);
        for (Expression valueExpr : (List<Expression>) this.values) {
            valueExpr.validate(resolver);
        }
        // Type checks apply only when neither side is NULL-typed. A string on either side, two
        // numeric types or two booleans are accepted, and any other pair is rejected.
        // inferElementType, which also requires every list value to be constant, runs only in this
        // branch.
        if (this.operand.getType() != ValueType.NULL && inferElementType() != ValueType.NULL) {
            ValueType elemType = inferElementType();
            if (elemType == ValueType.STRING || this.operand.getType() == ValueType.STRING) {
                return;
            }
            if (!((elemType != ValueType.INTEGER && elemType != ValueType.DECIMAL) || (this.operand.getType() != ValueType.INTEGER && this.operand.getType() != ValueType.DECIMAL))) {
                return;
            }
            if (elemType != ValueType.BOOL || this.operand.getType() != ValueType.BOOL) {
                throw newValidationError("IIF - Nepodporovaná kombinace datových typů výrazů.");
            }
        }
    }

    @Override
    public String toSql(SqlRenderer leftRenderer, SqlRenderer rightRenderer, SourceMode sourceMode) {
        String name = this.operand.toSql(leftRenderer, rightRenderer, sourceMode);
        StringBuilder params = new StringBuilder();
        for (Expression valueExpr : (List<Expression>) this.values) {
            if (params.length() > 0) {
                params.append(", ");
            }
            params.append(valueExpr.toSql(leftRenderer, rightRenderer, sourceMode));
        }
        StringBuilder sb = new StringBuilder(name);
        sb.append(this.negated ? " NOT" : "");
        sb.append(" IN (");
        sb.append(params.toString());
        sb.append(")");
        return sb.toString();
    }

    @Override
    public void collectParams(I1_2 ctx) {
        // Only the operand contributes parameters, because the list values are constants.
        this.operand.collectParams(ctx);
    }

    @Override
    public ValueType getType() {
        return ValueType.BOOL;
    }

    @Override
    public Object evaluate(FormHost fieldContext) {
        Boolean result;
        // The constant right-hand side is converted once and cached as a set.
        if (this.valueSet == null) {
            // A string or relation operand fixes the set type directly. Otherwise the type comes
            // from the list, and the first case becomes INTEGER only when the operand is INTEGER,
            // and DECIMAL otherwise.
            ValueType exprType = this.operand.getType();
            if (exprType == ValueType.STRING || exprType == ValueType.RELATION) {
                this.setType = exprType;
            } else {
                ValueType elemType = inferElementType();
                int ordinal = elemType.ordinal();
                if (ordinal == 0) {
                    elemType = ValueType.INTEGER;
                    if (exprType != elemType) {
                        elemType = ValueType.DECIMAL;
                    }
                    this.setType = elemType;
                } else if (ordinal == 1 || ordinal == 2 || ordinal == 3 || ordinal == 4 || ordinal == 5) {
                    this.setType = elemType;
                }
            }
            this.valueSet = new HashSet();
            for (Expression valueExpr : (List<Expression>) this.values) {
                // List values are constants, so they are evaluated without a form context. Null
                // entries are skipped, and strings are lower-cased for case-insensitive matching.
                Object value = valueExpr.evaluate(null);
                if (value != null) {
                    int setOrdinal = this.setType.ordinal();
                    if (setOrdinal == 0) {
                        this.valueSet.add(ValueConverter.toInteger(value, false));
                    } else if (setOrdinal == 1) {
                        this.valueSet.add(ValueConverter.toDouble(value));
                    } else if (setOrdinal == 2) {
                        this.valueSet.add(ValueConverter.toText(value, false).toLowerCase());
                    } else if (setOrdinal == 3) {
                        this.valueSet.add(ValueConverter.toBoolean(value, true));
                    } else if (setOrdinal == 5) {
                        this.valueSet.add(ValueConverter.toRelation(value));
                    }
                }
            }
        }
        Object operandValue = this.operand.evaluate(fieldContext);
        // A null operand gives null for both IN and NOT IN, rather than false or true.
        if (operandValue == null) {
            return null;
        }
        boolean found = false;
        switch (this.setType.ordinal()) {
            case 0:
                found = this.valueSet.contains(ValueConverter.toInteger(operandValue, false));
                break;
            case 1:
                found = this.valueSet.contains(ValueConverter.toDouble(operandValue));
                break;
            case 2:
                found = this.valueSet.contains(ValueConverter.toText(operandValue, false).toLowerCase());
                break;
            case 3:
                found = this.valueSet.contains(ValueConverter.toBoolean(operandValue, true));
                break;
            // Case 4 never matches, whatever the set holds.
            case 4:
                found = false;
                break;
            case 5:
                found = this.valueSet.contains(ValueConverter.toRelation(operandValue));
                break;
            default:
                throw newEvalError("Neočekávaná chyba při vyhodnocování IN operátoru.");
        }
        if (this.negated) {
            result = !found;
        } else {
            result = found;
        }
        return result;
    }

    @Override
    public boolean isConstant() {
        // Only the operand decides, since the list values are required to be constant.
        return this.operand.isConstant();
    }

    /**
     * Derives one type for the constant list with the precedence STRING, BOOL, INTEGER, DECIMAL,
     * ignoring NULL-typed entries. For example, {1, 2.5} gives DECIMAL, {1, 'a'} gives STRING and
     * {NULL} gives NULL. {TRUE, 1} throws, since the list is neither all boolean nor all numeric.
     */
    public ValueType inferElementType() {
        boolean allNull = true;
        boolean containsString = false;
        // Starts true and is cleared by any non-null, non-BOOL entry, so it ends true only if
        // every non-null entry is BOOL.
        boolean containsBool = true;
        boolean allInteger = true;
        boolean allNumeric = true;
        for (Expression valueExpr : (List<Expression>) this.values) {
            if (valueExpr.isConstant()) {
                ValueType valueType = valueExpr.getType();
                if (valueType != ValueType.NULL) {
                    if (valueType == ValueType.STRING) {
                        containsString = true;
                    }
                    if (valueType != ValueType.BOOL) {
                        containsBool = false;
                    }
                    if (valueType != ValueType.INTEGER) {
                        allInteger = false;
                        if (valueType != ValueType.DECIMAL) {
                            allNumeric = false;
                        }
                    }
                    allNull = false;
                }
            } else {
                // A non-constant entry is rejected as soon as it is met.
                throw newValidationError("IN - Všechny výrazy na pravé straně musí být konstantní.");
            }
        }
        if (allNull) {
            return ValueType.NULL;
        }
        if (containsString) {
            return ValueType.STRING;
        }
        if (containsBool) {
            return ValueType.BOOL;
        }
        if (allInteger) {
            return ValueType.INTEGER;
        }
        if (allNumeric) {
            return ValueType.DECIMAL;
        }
        throw newValidationError("IIF - Nepodporovaná kombinace datových typů výrazů.");
    }

    @Override
    public String toString() {
        // Expects at least one value, because the first next() is called before hasNext is
        // checked.
        Iterator iterator = this.values.iterator();
        StringBuilder sb = new StringBuilder(((Expression) iterator.next()).toString());
        while (iterator.hasNext()) {
            sb.append(",");
            sb.append(((Expression) iterator.next()).toString());
        }
        String result = "IN" + super.toString() + "(" + this.operand.toString() + "|{" + sb.toString() + "})";
        if (this.negated) {
            return "NOT " + result;
        }
        return result;
    }
}
