/*
 * SUBSTRING over a string, taking a 1-based start and a length. The three operands are public
 * fields the constructor does not set, so they must be assigned before use. validate requires
 * STRING or NULL for source and INTEGER or NULL for the other two. toSql emits SQL SUBSTR with the
 * same argument order.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.SourceMode;
import app.expression.ValueResolver;
import app.expression.FormHost;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class SubstringExpression extends Expression {

    public Expression source;
    public Expression start2;
    public Expression length;

    public SubstringExpression(CellStyle start, CellStyle end) {
        super(start, end);
    }

    @Override
    public void validate(ValueResolver state) {
        source.validate(state);
        start2.validate(state);
        length.validate(state);

        if (source.getType() != ValueType.STRING && source.getType() != ValueType.NULL) {
            throw newValidationError("SUBSTRING - Prvn\u00ed parametr mus\u00ed b\u00fdt \u0159et\u011bzec.");
        }
        if (start2.getType() != ValueType.INTEGER && start2.getType() != ValueType.NULL) {
            throw newValidationError("SUBSTRING - Druh\u00fd parametr mus\u00ed b\u00fdt cel\u00e9 \u010d\u00edslo.");
        }
        if (length.getType() != ValueType.INTEGER && length.getType() != ValueType.NULL) {
            throw newValidationError("SUBSTRING - T\u0159et\u00ed parametr mus\u00ed b\u00fdt cel\u00e9 \u010d\u00edslo.");
        }
    }

    /**
     * The parameter named source shadows the field, so the field is reached through this.
     */
    @Override
    public String toSql(SqlRenderer renderer, SqlRenderer aliasRenderer, SourceMode source) {
        String sSource = this.source.toSql(renderer, aliasRenderer, source);
        String sStart = this.start2.toSql(renderer, aliasRenderer, source);
        String sLength = this.length.toSql(renderer, aliasRenderer, source);

        return "SUBSTR(" + sSource + "," + sStart + "," + sLength + ")";
    }

    @Override
    public void collectParams(I1_2 params) {
        source.collectParams(params);
        start2.collectParams(params);
        length.collectParams(params);
    }

    @Override
    public ValueType getType() {
        // If any operand is typed NULL, the whole result type is NULL; otherwise it is STRING.
        if (source.getType() == ValueType.NULL
                || start2.getType() == ValueType.NULL
                || length.getType() == ValueType.NULL) {
            return ValueType.NULL;
        }

        return ValueType.STRING;
    }

    @Override
    public Object evaluate(FormHost host) {
        String source = (String) this.source.evaluate(host);
        if (source == null) {
            return null;
        }

        // Operands are evaluated in order and the first null result ends evaluation, so later
        // operands are then not evaluated at all.
        Integer start2 = (Integer) this.start2.evaluate(host);
        if (start2 == null) {
            return null;
        }
        // Start is 1-based, so zero or a negative value is rejected. A length of zero is allowed
        // and yields an empty string.
        if (start2 <= 0) {
            throw newEvalError("SUBSTRING - Druh\u00fd parametr je mimo povolen\u00fd rozsah. (" + start2 + ")");
        }

        Integer length = (Integer) this.length.evaluate(host);
        if (length == null) {
            return null;
        }
        if (length < 0) {
            throw newEvalError("SUBSTRING - T\u0159et\u00ed parametr je mimo povolen\u00fd rozsah. (" + length + ")");
        }

        // The end is clamped to the string length: "hello" with start 2 and length 10 gives from
        // 1, to 5, and "ello". A start past the end, such as 5 on "abc", gives a to below from, so
        // substring throws and the catch falls through to return "".
        int from = start2 - 1;
        int to = Math.min(from + length, source.length());

        try {
            return source.substring(from, to);
        } catch (IndexOutOfBoundsException e) {
            // NOP
        }

        return "";
    }

    @Override
    public boolean isConstant() {
        return this.source.isConstant() && start2.isConstant() && length.isConstant();
    }

    public String toString() {
        return "SUBSTRING" + super.toString()
                + "(" + source + "|" + start2 + "|" + length + ")";
    }

}
