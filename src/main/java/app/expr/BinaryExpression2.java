/*
 * Base for expression nodes with two operands: a subclass supplies only the SQL text through
 * combine and the raw in-memory result through computeValue. validate checks both children first
 * and then the pair of operand types. getType derives the result type from the same pair, and
 * evaluate converts the computeValue output to that type. toSql and collectParams both visit left
 * before right.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.SourceMode;
import app.expression.ValueResolver;
import app.expression.FormHost;
import app.expression.ValueConverter;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public abstract class BinaryExpression2 extends Expression {

    public final Expression left;
    public final Expression right;

    public BinaryExpression2(CellStyle start, CellStyle end, Expression left, Expression right) {
        super(start, end);

        this.left = left;
        this.right = right;
    }

    @Override
    public void validate(ValueResolver state) {
        left.validate(state);
        right.validate(state);

        ValueType typeLeft = left.getType();
        ValueType typeRight = right.getType();

        if (typeLeft == ValueType.NULL || typeRight == ValueType.NULL) {
            return;
        }

        if (typeLeft == typeRight) {
            return;
        }

        if (typeLeft == ValueType.STRING || typeRight == ValueType.STRING) {
            return;
        }

        // Ordering by ordinal makes the check symmetric: INTEGER is declared first, so INTEGER and
        // DECIMAL in either order give min INTEGER and max DECIMAL.
        ValueType min = typeLeft.ordinal() <= typeRight.ordinal() ? typeLeft : typeRight;
        ValueType max = typeLeft.ordinal() <= typeRight.ordinal() ? typeRight : typeLeft;

        if ((min == ValueType.INTEGER && max == ValueType.DECIMAL)
                || (min == ValueType.INTEGER && max == ValueType.RELATION)) {
            return;
        }

        throw newValidationError("Nepodporovan\u00e1 kombinace datov\u00fdch typ\u016f v\u00fdraz\u016f.");
    }

    @Override
    public final String toSql(SqlRenderer renderer, SqlRenderer aliasRenderer, SourceMode source) {
        String sqlLeft = left.toSql(renderer, aliasRenderer, source);
        String sqlRight = right.toSql(renderer, aliasRenderer, source);

        return combine(renderer, aliasRenderer, sqlLeft, sqlRight, source);
    }

    public abstract String combine(SqlRenderer renderer, SqlRenderer aliasRenderer,
                                   String sqlLeft, String sqlRight, SourceMode source);

    @Override
    public void collectParams(I1_2 params) {
        left.collectParams(params);
        right.collectParams(params);
    }

    @Override
    public final ValueType getType() {
        ValueType typeLeft = left.getType();
        ValueType typeRight = right.getType();

        if (typeLeft == ValueType.NULL) {
            return typeRight;
        } else if (typeRight == ValueType.NULL) {
            return typeLeft;
        }

        if (typeLeft == typeRight) {
            return typeLeft;
        }

        if (typeLeft == ValueType.STRING || typeRight == ValueType.STRING) {
            return ValueType.STRING;
        }

        if (typeLeft == ValueType.RELATION || typeRight == ValueType.RELATION) {
            return ValueType.RELATION;
        }

        return ValueType.DECIMAL;
    }

    @Override
    public final Object evaluate(FormHost host) {
        switch (getType()) {
        case NULL:
            return null;

        case INTEGER:
            return ValueConverter.toInteger(computeValue(host), false);

        case DECIMAL:
            return ValueConverter.toDouble(computeValue(host));

        case STRING:
            return ValueConverter.toText(computeValue(host), false);

        case BOOL:
            return ValueConverter.toBoolean(computeValue(host), true);

        case RELATION:
            return ValueConverter.toRelation(computeValue(host));

        default:
            throw newEvalError("Neo\u0161et\u0159en\u00fd result type.");
        }
    }

    public abstract Object computeValue(FormHost host);

}
