/*
 * Base type for parsed expression nodes, each carrying its start and end source positions.
 * Subclasses implement validation, SQL rendering, parameter collection, typing and evaluation. The
 * base builds error exceptions prefixed with the node's position and defines equality by textual
 * form.
 */
package app.expr;

import com.google.android.gms.internal.measurement.I1_2;

import app.expression.EvalException;
import app.expression.FormException;
import app.expression.FormHost;
import app.expression.SourceMode;
import app.expression.ValueResolver;
import app.folder.CellStyle;
import app.sql.SqlRenderer;

public abstract class Expression {
    public final CellStyle start;
    public final CellStyle end;

    public Expression(CellStyle start, CellStyle end) {
        this.start = start;
        this.end = end;
    }

    public abstract void validate(ValueResolver resolver);
    public abstract String toSql(SqlRenderer renderer, SqlRenderer renderer2, SourceMode sourceMode);
    public abstract void collectParams(I1_2 picker);
    public abstract ValueType getType();
    public abstract Object evaluate(FormHost host);
    public abstract boolean isConstant();

    @Override
    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }

        if(obj == this) {
            return true;
        }

        // Two nodes are equal when their toString texts match, so a subclass's toString must
        // include everything that distinguishes it.
        return this.toString().equals(obj.toString());
    }

    public final FormException newValidationError(String message) {
        // The message is prefixed with the start and end positions written back to back, then a
        // colon.
        return new FormException(start.toString() + end.toString() + ":" + message);
    }

    public final EvalException newEvalError(String message) {
        return new EvalException(start.toString() + end.toString() + ":" + message);
    }

    @Override
    public String toString() {
        return "" + start + end;
    }
    
    @Override
    public final int hashCode() {
		int hash = 33;
		// Only the positions are mixed: (33 + hash(start)) * 11 + hash(end), with a null position
		// counting as 0.
		hash = (hash + ((this.start != null) ? this.start.hashCode() : 0)) * 11;
		hash = hash + ((this.end != null) ? this.end.hashCode() : 0);
		return hash;
	}
}
