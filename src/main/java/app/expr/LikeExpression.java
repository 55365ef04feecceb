/*
 * Case-insensitive LIKE test on two string operands, whose result type is always BOOL. toSql emits
 * the SQL LIKE text, while evaluate matches in memory. In memory, both '%' and '*' act as
 * wildcards, but only at the start and end of the pattern; anywhere else they are compared
 * literally.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.SourceMode;
import app.expression.ValueResolver;
import app.expression.FormHost;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class LikeExpression extends Expression {

    public final Expression left;

    public final Expression right;

    public final boolean negated;

    public LikeExpression(CellStyle start, CellStyle end, Expression left, Expression right, boolean negated) {
        super(start, end);

        this.left = left;
        this.right = right;
        this.negated = negated;
    }

    @Override
    public void validate(ValueResolver state) {
        left.validate(state);
        right.validate(state);

        if (left.getType() != ValueType.STRING || right.getType() != ValueType.STRING) {
            throw newValidationError("Operandy operace LIKE mus\u00ed b\u00fdt \u0159et\u011bzce.");
        }
    }

    @Override
    public String toSql(SqlRenderer renderer, SqlRenderer aliasRenderer, SourceMode source) {
        String sqlLeft = left.toSql(renderer, aliasRenderer, source);
        String sqlRight = right.toSql(renderer, aliasRenderer, source);

        return sqlLeft + (negated ? " NOT" : "") + " LIKE " + sqlRight;
    }

    @Override
    public void collectParams(I1_2 params) {
        left.collectParams(params);
        right.collectParams(params);
    }

    @Override
    public ValueType getType() {
        return ValueType.BOOL;
    }

    @Override
    public Object evaluate(FormHost host) {
        // A null subject gives a null result regardless of negation, while a null pattern is an
        // error.
        String str = (String) left.evaluate(host);
        if (str == null) {
            return null;
        }

        String pat = (String) right.evaluate(host);
        if (pat == null) {
            throw newEvalError("Prav\u00fd operand operace LIKE nesm\u00ed b\u00fdt NULL.");
        }

        // Strips the whole run of leading wildcards, so "%*ab%" becomes "ab%" with patternAnyFirst
        // set. The do-while skips index 0 unchecked because startsWith already tested it.
        boolean patternAnyFirst = pat.startsWith("*") || pat.startsWith("%");
        if (patternAnyFirst) {
            int i = 0;
            do {
                i++;
            } while (i < pat.length()
                    && (pat.charAt(i) == '%' || pat.charAt(i) == '*'));

            pat = pat.substring(i);
        }

        // A pattern made only of wildcards matches any non-null subject, giving true, or false
        // when negated.
        if (pat.length() == 0) { // jen % a *
            return !negated;
        }

        boolean patternAnyLast = pat.endsWith("*") || pat.endsWith("%");
        if (patternAnyLast) {
            // Walks back over the trailing run of wildcards but stops before index 0: for "ab%%",
            // i goes from 3 to 2 and leaves "ab". After the leading strip the first character is
            // never a wildcard, so stopping there loses nothing.
            int i = pat.length() - 1;
            while (i - 1 > 0
                    && (pat.charAt(i - 1) == '%' || pat.charAt(i - 1) == '*')) {
                i--;
            }

            pat = pat.substring(0, i);
        }

        if (pat.length() == 0) { // jen % a * znovu
            return !negated;
        }

        // Lower-casing both sides makes the match case-insensitive, using the default locale.
        str = str.toLowerCase();
        pat = pat.toLowerCase();

        boolean result;
        // Wildcards at both ends mean a substring search, leading only means a suffix match,
        // trailing only means a prefix match, and none means whole-string equality. For example,
        // "%ab" matches "Cab".
        if (patternAnyFirst && patternAnyLast) {
            result = str.contains(pat);
        } else if (patternAnyFirst) {
            result = str.endsWith(pat);
        } else if (patternAnyLast) {
            result = str.startsWith(pat);
        } else { // bez zástupných znaků na začátku i na konci
            result = str.equals(pat);
        }

        return negated ? !result : result;
    }

    @Override
    public boolean isConstant() {
        return left.isConstant() && right.isConstant();
    }

    public String toString() {
        String result = "LIKE" + super.toString() + "(" + left + "|" + right + ")";
        if (negated) {
            result = "NOT " + result;
        }

        return result;
    }

}
