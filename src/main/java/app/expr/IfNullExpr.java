/*
 * Implements null coalescing: it yields the left operand's value unless that is null, in which
 * case it yields the right one, and renders to SQL as IFNULL.
 */
package app.expr;

import app.expression.FormHost;
import app.expression.SourceMode;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public final class IfNullExpr extends BinaryExpression2 {
    public IfNullExpr(CellStyle startLocation, CellStyle endLocation, Expression left, Expression right) {
        super(startLocation, endLocation, left, right);
    }

    @Override
    public boolean isConstant() {
        // Constant when the left side is constant and is either typed non-NULL or paired with a
        // constant right side: IFNULL(5, x) is constant, while IFNULL(NULL, x) is constant only if
        // x is.
        return this.left.isConstant() && (this.left.getType() != ValueType.NULL || this.right.isConstant());
    }

    @Override
    public String combine(SqlRenderer leftRenderer, SqlRenderer rightRenderer, String leftSql, String rightSql, SourceMode sourceMode) {
        return "IFNULL(" + leftSql + "," + rightSql + ")";
    }

    @Override
    public Object computeValue(FormHost fieldContext) {
        Object result = this.left.evaluate(fieldContext);
        // The right operand is evaluated only when the left one yields null.
        return result == null ? this.right.evaluate(fieldContext) : result;
    }

    @Override
    public String toString() {
        return "ISNULL" + super.toString() + "(" + this.left + "|" + this.right + ")";
    }
}
