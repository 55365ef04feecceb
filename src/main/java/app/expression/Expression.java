/*
 * Wraps one parsed expression string with its bindings: attributes that receive its result,
 * columns whose visibility or read-only state follow its boolean value, and expressions run before
 * and after it. resolve must run before evaluate, because it type-checks the tree, records
 * valueType and detects dependency cycles; evaluate throws while valueType is null. evaluate runs
 * sub-expressions first, then the root, writes the result to the root record and to widgets, then
 * runs post-expressions. A session number prevents repeated work in one pass, and equality depends
 * on the source text alone.
 */
package app.expression;

import app.data.ExprCompiler;
import app.expr.ValueType;
import app.ui2.EditorFrameLayout;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cz.quamefen.heliosmobile.db.entities.AttributeEntity;

import java.io.CharArrayReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

public final class Expression implements Parcelable {
    public static final Parcelable.Creator<Expression> CREATOR = new ParcelCreator(0);
    /**
     * Attributes whose columns receive the result; their column names also identify this
     * expression in cycle and error messages.
     */
    public final ArrayList attributes = new ArrayList();
    public final String source;
    public final app.expr.Expression root;
    /**
     * Resolved and evaluated before this expression.
     */
    public final ArrayList subExpressions = new ArrayList();
    /**
     * Evaluated after this expression's result has been applied.
     */
    public final ArrayList postExpressions = new ArrayList();
    /**
     * Set while resolve is on the call stack for this expression; finding it set on entry means a
     * cycle.
     */
    public boolean evaluating;
    public ValueType valueType;
    public final ArrayList invisibleRefs = new ArrayList();
    public final ArrayList readOnlyRefs = new ArrayList();
    /**
     * Both flags are copied from the resolver's usesLeftAssign and usesRightAssign after a
     * successful resolve.
     */
    public boolean visibleFlag;
    public boolean readOnlyFlag;
    /**
     * Session of the last evaluation; a non-negative session equal to it makes evaluate skip.
     */
    public long lastEvaluation = 0;

    /**
     * Parses the source at once, so a syntax error surfaces from the constructor. The tokenizer
     * needs its buffer, scanner and first character set before the compiler reads from it.
     */
    public Expression(String source) {
        this.source = source;
        CharArrayReader reader = new CharArrayReader(source.toCharArray());
        FormTokenizer lexer = new FormTokenizer();
        lexer.buffer = new StringBuilder();
        lexer.scanner = new Scanner(reader);
        lexer.current = lexer.readChar();
        ExprCompiler exprCompiler = new ExprCompiler(13);
        exprCompiler.tokenizer = lexer;
        exprCompiler.parse();
        app.expr.Expression buildExpression = exprCompiler.buildExpression();
        // Checks for the end-of-input token after the built expression, so the whole source must
        // form one expression.
        exprCompiler.expect(FormToken.EOI);
        this.root = buildExpression;
    }

    /**
     * Joins the labels of a ColumnSpec list with commas, e.g. labels X and Y give "X,Y"; an empty
     * list appends nothing.
     */
    public static void appendLabels(StringBuilder sb, ArrayList arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            ColumnSpec columnSpec = (ColumnSpec) arrayList.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append(columnSpec.label);
        }
    }

    /**
     * Returns the value of a constant boolean expression. It returns null for a null or empty
     * string, for a non-constant expression and for an exception of the caught type.
     */
    public static Boolean evaluateBoolean(String expressionString) {
        if (android.text.TextUtils.isEmpty(expressionString)) {
            return null;
        }
        try {
            Expression expression = new Expression(expressionString);
            if (expression.root.isConstant()) {
                // An empty NullContext suffices because a constant reads no fields. Session -1
                // bypasses the repeat check, and the non-strict conversion also accepts
                // "True"/"False" strings and numbers.
                return ValueConverter.toBoolean(expression.evaluate(new NullContext(), -1L), false);
            }
            return null;
        } catch (HeliosException e) {
            return null;
        }
    }

    /**
     * Joins two conditions with OR and parenthesises each so its own precedence is kept: ("a",
     * "b") gives "(a) OR (b)". A null or empty first condition returns the second unchanged.
     */
    public static String combineOr(String editText1, String expressionText2) {
        if (android.text.TextUtils.isEmpty(editText1)) {
            return expressionText2;
        }
        return "(" + editText1 + ") OR (" + expressionText2 + ")";
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final Object evaluate(FormHost editor, long session) {
        // Skips all work, including sub-expressions, when the editor is neither active nor valid
        // and no attribute is bound.
        if (!editor.isActive() && !editor.isValid() && this.attributes.isEmpty()) {
            return null;
        }
        // Sub-expressions run before the session check and each applies its own check, so
        // dependencies are refreshed even when this expression is skipped.
        Iterator it = this.subExpressions.iterator();
        while (it.hasNext()) {
            ((Expression) it.next()).evaluate(editor, session);
        }
        // Already evaluated within this session.
        if (session >= 0 && session == this.lastEvaluation) {
            return null;
        }
        // A negative session, such as the -1 used by one-off evaluations, never passes the check
        // above, so such calls always evaluate.
        this.lastEvaluation = session;
        toString();
        Object evaluate = this.root.evaluate(editor);
        Iterator it2 = this.attributes.iterator();
        while (it2.hasNext()) {
            AttributeEntity attributeEntity = (AttributeEntity) it2.next();
            // The ordinal selects the setter: 0 writes an Integer, 1 a Double and 2 a String,
            // while any other type writes nothing. The result is cast to that type, so it must
            // match what resolve recorded.
            ValueType valueType = this.valueType;
            if (valueType != null) {
                int ordinal = valueType.ordinal();
                if (ordinal == 0) {
                    editor.getRoot().setInteger((Integer) evaluate, attributeEntity.getColumnName());
                } else if (ordinal != 1) {
                    if (ordinal == 2) {
                        editor.getRoot().setString(attributeEntity.getColumnName(), (String) evaluate);
                    }
                } else {
                    editor.getRoot().setDoubleValue(attributeEntity.getColumnName(), (Double) evaluate);
                }
            } else {
                throw new EvalException("Nebyla zkontrolována sémantika výrazu - chybí datový typ.");
            }
        }
        // Visibility and read-only bindings read the result as a non-strict boolean, so 1 or
        // "True" also count. A null result leaves the widgets unchanged, and a column without a
        // widget in this editor is skipped.
        if (!this.invisibleRefs.isEmpty() || !this.readOnlyRefs.isEmpty()) {
            Boolean valueOf = ValueConverter.toBoolean(evaluate, false);
            if (valueOf != null) {
                Iterator it3 = this.invisibleRefs.iterator();
                while (it3.hasNext()) {
                    ColumnSpec columnSpec = (ColumnSpec) it3.next();
                    EditorFrameLayout attribute = editor.getAttribute2(columnSpec.name);
                    if (attribute != null) {
                        attribute.setInvisible(valueOf);
                    }
                }
                Iterator it4 = this.readOnlyRefs.iterator();
                while (it4.hasNext()) {
                    ColumnSpec columnSpec2 = (ColumnSpec) it4.next();
                    EditorFrameLayout attribute2 = editor.getAttribute2(columnSpec2.name);
                    if (attribute2 != null) {
                        attribute2.setReadOnly(valueOf);
                    }
                }
            }
        }
        // Post-expressions run last, so they see the values this expression has just written.
        Iterator it5 = this.postExpressions.iterator();
        while (it5.hasNext()) {
            ((Expression) it5.next()).evaluate(editor, session);
        }
        return evaluate;
    }

    /**
     * Type-checks this expression and its sub-expressions against the resolver and stores
     * valueType. When bindAttributes is set, it also gives each bound attribute that type.
     */
    public final void resolve(ValueResolver res, boolean bindAttributes) {
        app.expr.Expression root = this.root;
        ArrayList attributes = this.attributes;
        // With bindAttributes set, an expression whose first attribute already carries a type
        // counts as resolved and is skipped.
        if (!(bindAttributes && attributes.size() > 0 && ((AttributeEntity) attributes.get(0)).getType2() != null)) {
            // Re-entering an expression still being resolved means a cycle.
            if (!this.evaluating) {
                this.evaluating = true;
                Iterator it = this.subExpressions.iterator();
                while (it.hasNext()) {
                    Expression expression = (Expression) it.next();
                    try {
                        expression.resolve(res, bindAttributes);
                    } catch (CyclicExprException e) {
                        // Prepends this expression's column names so the exception carries the
                        // whole chain, e.g. A→B→A ends as [A, B, A].
                        e.stack.push(getColumnNames());
                        throw e;
                    }
                }
                try {
                    root.validate(res);
                } catch (FormException e2) {
                    // Validation errors are re-thrown with describeRefs as a prefix, e.g.
                    // "[EXPR:TOTAL]:" plus the original message, to show which binding failed.
                    throw new FormException(describeRefs() + ":" + e2.getMessage());
                }
                this.valueType = root.getType();
                if (bindAttributes) {
                    Iterator it2 = attributes.iterator();
                    while (it2.hasNext()) {
                        ((AttributeEntity) it2.next()).setTypeFromDataType(this.valueType);
                    }
                }
                this.evaluating = false;
                // The resolver is shared with the sub-expressions' resolve calls, so these flags
                // reflect its state after all of them and the root have been validated.
                this.visibleFlag = res.usesLeftAssign;
                this.readOnlyFlag = res.usesRightAssign;
                return;
            }
            // Reached when resolve re-enters this expression through its own sub-expressions; the
            // exception starts with this expression's column names.
            throw new CyclicExprException(getColumnNames());
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only exact Expression instances can compare equal, and only by source text; bindings and
        // the resolved type are ignored.
        if (obj == null || Expression.class != obj.getClass()) {
            return false;
        }
        String otherSource = ((Expression) obj).source;
        String source = this.source;
        if (source == null) {
            if (otherSource != null) {
                return false;
            }
        } else if (!source.equals(otherSource)) {
            return false;
        }
        return true;
    }

    /**
     * Comma-joined column names of the bound attributes; empty when none are bound.
     */
    public final String getColumnNames() {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.attributes.iterator();
        while (it.hasNext()) {
            arrayList.add(((AttributeEntity) it.next()).getColumnName());
        }
        return android.text.TextUtils.join(",", arrayList);
    }

    /**
     * Builds a bracketed summary of the bindings, e.g. attributes A,B and a read-only label X give
     * "[EXPR:A,B][PROTECT:X]". An unbound expression gives an empty string.
     */
    public final String describeRefs() {
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = this.attributes;
        if (!arrayList.isEmpty()) {
            sb.append("[EXPR:");
            sb.append(getColumnNames());
            sb.append("]");
        }
        ArrayList arrayList2 = this.readOnlyRefs;
        if (!arrayList2.isEmpty()) {
            sb.append("[PROTECT:");
            appendLabels(sb, arrayList2);
            sb.append("]");
        }
        ArrayList arrayList3 = this.invisibleRefs;
        if (!arrayList3.isEmpty()) {
            sb.append("[INVISIBLE:");
            appendLabels(sb, arrayList3);
            sb.append("]");
        }
        return sb.toString();
    }

    @Override // java.lang.Object
    public final int hashCode() {
        String source = this.source;
        // Matches equals: 31 plus the source hash, or 31 for a null source.
        return 31 + (source == null ? 0 : source.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        String describeRefs = describeRefs();
        if (android.text.TextUtils.isEmpty(describeRefs)) {
            return this.source;
        }
        return describeRefs + ":" + this.source;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        // Only a bare expression without bindings can be parcelled.
        if (!this.attributes.isEmpty() || !this.invisibleRefs.isEmpty() || !this.readOnlyRefs.isEmpty() || !this.subExpressions.isEmpty() || !this.postExpressions.isEmpty()) {
            throw new UnsupportedOperationException("Expression cannot be written to Parcel.");
        }
        // Only the source is written, and ParcelCreator re-parses it on read.
        dest.writeString(this.source);
    }
}
