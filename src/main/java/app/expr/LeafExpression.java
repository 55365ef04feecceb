/*
 * Base for nodes with no child expressions, so validation and parameter collection do nothing and
 * subclasses cannot override them.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.ValueResolver;
import app.folder.CellStyle;

public abstract class LeafExpression extends Expression {

    public LeafExpression(CellStyle start, CellStyle end) {
        super(start, end);
    }

    @Override
    public final void validate(ValueResolver state) {
    }

    @Override
    public final void collectParams(I1_2 params) {
    }

    @Override
    public boolean isConstant() {
        return !(this instanceof StringLiteral);
    }

}
