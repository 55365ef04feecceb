/*
 * Turns the FormTokenizer's token stream into an Expression tree, one method per precedence level.
 * Each level calls the next tighter one for its operands and builds left-associative nodes in a
 * loop. The parser keeps one token of look-ahead: next copies the tokenizer's current token, text,
 * number value and positions into fields, and every level decides by inspecting token. tokenizer
 * must be assigned before parse, which loads the first token. Errors are built by the tokenizer
 * and thrown here.
 */
package app.data;

import app.expr.BinaryExpression;
import app.expr.BoolLiteral;
import app.expr.CastExpression;
import app.expr.ColumnRef;
import app.expr.ConditionalExpression;
import app.expr.Expression;
import app.expr.IfNullExpr;
import app.expr.InExpr;
import app.expr.LikeExpression;
import app.expr.NullLiteral;
import app.expr.NumberLiteral;
import app.expr.StringLiteral;
import app.expr.StringLiteral2;
import app.expr.SubstringExpression;
import app.expr.SystemValue;
import app.expr.UnaryExpr;
import app.expr.ValueType;
import app.expression.FormToken;
import app.expression.FormTokenizer;
import app.folder.CellStyle;

import java.util.ArrayList;

/**
 * Recursive descent parser of form expressions over the tokens of FormTokenizer. Precedence from
 * the loosest: OR, AND, NOT, comparisons (= =? =: := <: :> <> < > <= >=, LIKE, IN), + -, * / %,
 * unary minus, then literals, column references, functions and parentheses.
 */
public final class ExprCompiler {
    public final int kind;
    /**
     * Assigned from outside; every token is read through it.
     */
    public FormTokenizer tokenizer;
    /**
     * The token being looked at, with its text and bounds copied from the tokenizer.
     */
    public FormToken token;
    /**
     * The text, number value and start and end positions of the current token. Each next
     * overwrites them, so methods copy start and end before moving on.
     */
    public String text;
    public Number value;
    public CellStyle start;
    public CellStyle end;

    public ExprCompiler(int kind) {
        this.kind = kind;
    }

    /**
     * Reads the first token.
     */
    public final void parse() {
        next();
    }

    public final void next() {
        FormTokenizer lexer = this.tokenizer;
        // The copies are taken now, before the tokenizer is asked for the following token.
        this.token = lexer.nextToken();
        this.text = lexer.buffer.toString();
        this.value = lexer.tokenValue;
        this.start = lexer.startPosition();
        this.end = lexer.endPosition();
    }

    /**
     * Checks that the current token is the one expected and moves past it (the end of input is
     * never passed).
     */
    public final void expect(FormToken expected) {
        // The message names both tokens through describe, which can also show the current token's
        // text.
        if (this.token != expected) {
            throw syntaxError("Očekáváno " + describe(expected) + ", nalezeno " + describe(this.token) + ".");
        }
        // Staying on EOI means a repeated end check keeps succeeding instead of reading past the
        // input.
        if (expected != FormToken.EOI) {
            next();
        }
    }

    public final Expression buildExpression() {
        Expression left = parseAnd();
        // Left-associative: a OR b OR c becomes OR(OR(a, b), c). Each node has operator code 18
        // and spans from its left operand's start to its right operand's end.
        while (this.token == FormToken.OR) {
            next();
            Expression right = parseAnd();
            left = new BinaryExpression(left.start, right.end, 18, left, right);
        }
        return left;
    }

    public final Expression parseAnd() {
        Expression left = parseNot();
        // The same loop one level tighter, with code 17, so a OR b AND c groups as a OR (b AND c).
        while (this.token == FormToken.AND) {
            next();
            Expression right = parseNot();
            left = new BinaryExpression(left.start, right.end, 17, left, right);
        }
        return left;
    }

    public final Expression parseNot() {
        if (this.token == FormToken.NOT) {
            // The start is saved before next overwrites it, so the node's span begins at the NOT
            // keyword.
            CellStyle from = this.start;
            next();
            // Recursing into parseNot allows NOT NOT x; the operand is a whole comparison, so NOT
            // a = b means NOT (a = b).
            Expression operand = parseNot();
            UnaryExpr not = new UnaryExpr(from, operand.end, 1);
            not.operand = operand;
            return not;
        }
        return parseComparison();
    }

    public final Expression parseComparison() {
        Expression left = parseAdditive();
        // Comparisons do not chain: after one operator and its right side the node is returned,
        // and a second comparison token is left for the caller.
        int operator = comparisonOperator(this.token);
        if (operator != 0) {
            next();
            Expression right = parseAdditive();
            return new BinaryExpression(left.start, right.end, operator, left, right);
        }
        boolean negated = false;
        // NOT here is the infix form a NOT LIKE b or a NOT IN (...); a NOT followed by anything
        // else is a syntax error.
        if (this.token == FormToken.NOT) {
            negated = true;
            next();
            if (this.token != FormToken.LIKE && this.token != FormToken.IN) {
                throw syntaxError("Po NOT je očekáváno LIKE nebo IN.");
            }
        }
        if (this.token == FormToken.LIKE) {
            next();
            // The pattern is an additive expression, so a LIKE p AND q groups as (a LIKE p) AND q.
            Expression right = parseAdditive();
            return new LikeExpression(left.start, right.end, left, right, negated);
        }
        if (this.token == FormToken.IN) {
            next();
            expect(FormToken.LPAR);
            ArrayList values = new ArrayList();
            // At least one value is required: IN () fails because parsePrimary meets the right
            // parenthesis.
            values.add(buildExpression());
            while (this.token == FormToken.COMMA) {
                next();
                values.add(buildExpression());
            }
            // The node ends at the closing parenthesis, whose position is read before expect moves
            // past it.
            CellStyle to = this.end;
            expect(FormToken.RPAR);
            return new InExpr(left.start, to, left, values, negated);
        }
        return left;
    }

    public final Expression parseAdditive() {
        Expression left = parseMultiplicative();
        while (this.token == FormToken.PLUS || this.token == FormToken.MINUS) {
            // Code 1 for plus and 2 for minus, left-associative: a - b + c becomes (a - b) + c.
            int operator = this.token == FormToken.PLUS ? 1 : 2;
            next();
            Expression right = parseMultiplicative();
            left = new BinaryExpression(left.start, right.end, operator, left, right);
        }
        return left;
    }

    public final Expression parseMultiplicative() {
        Expression left = parseUnary();
        while (this.token == FormToken.MULT || this.token == FormToken.DIV || this.token == FormToken.MOD) {
            // Codes 3, 4 and 5 for multiply, divide and modulo, also left-associative.
            int operator = this.token == FormToken.MULT ? 3 : this.token == FormToken.DIV ? 4 : 5;
            next();
            Expression right = parseUnary();
            left = new BinaryExpression(left.start, right.end, operator, left, right);
        }
        return left;
    }

    public final Expression parseUnary() {
        // Unary minus binds tighter than multiplication, so -a * b is (-a) * b; a repeated minus
        // nests, each node with code 3.
        if (this.token == FormToken.MINUS) {
            CellStyle from = this.start;
            next();
            Expression operand = parseUnary();
            UnaryExpr minus = new UnaryExpr(from, operand.end, 3);
            minus.operand = operand;
            return minus;
        }
        return parsePrimary();
    }

    public final Expression parsePrimary() {
        // The bounds and the token are captured first because every branch calls next, which would
        // replace them.
        CellStyle from = this.start;
        CellStyle to = this.end;
        FormToken current = this.token;
        switch (current) {
            case INTEGER_VAL:
            case DECIMAL_VAL: {
                NumberLiteral number = new NumberLiteral(from, to);
                // The type follows the token kind; the numeric value is the one the tokenizer
                // computed.
                number.type = current == FormToken.INTEGER_VAL ? ValueType.INTEGER : ValueType.DECIMAL;
                number.value = this.value;
                next();
                return number;
            }
            case STRING_VAL: {
                // STRING_VAL and DEFAULT_VAL build different literal classes from the same text.
                StringLiteral2 string = new StringLiteral2(from, to, this.text);
                next();
                return string;
            }
            case DEFAULT_VAL: {
                StringLiteral string = new StringLiteral(from, to, this.text);
                next();
                return string;
            }
            case TRUE:
            case FALSE:
                next();
                return new BoolLiteral(from, to, current == FormToken.TRUE);
            case NULL:
                next();
                return new NullLiteral(from, to);
            case IDENT: {
                ColumnRef ref = new ColumnRef(from, to, this.text);
                next();
                return ref;
            }
            case SYSTEM_IDENT: {
                SystemValue system = new SystemValue(from, to, this.text);
                next();
                return system;
            }
            case LPAR: {
                next();
                // Parentheses produce no node of their own; the inner expression keeps its own
                // span, without the parentheses.
                Expression inner = buildExpression();
                expect(FormToken.RPAR);
                return inner;
            }
            case ISNULL: {
                next();
                expect(FormToken.LPAR);
                Expression left = buildExpression();
                expect(FormToken.COMMA);
                Expression right = buildExpression();
                // In the function forms the end is taken at the closing parenthesis, so the node
                // spans from the keyword to it.
                to = this.end;
                expect(FormToken.RPAR);
                return new IfNullExpr(from, to, left, right);
            }
            case IIF: {
                next();
                expect(FormToken.LPAR);
                Expression condition = buildExpression();
                expect(FormToken.COMMA);
                Expression left = buildExpression();
                expect(FormToken.COMMA);
                Expression right = buildExpression();
                to = this.end;
                expect(FormToken.RPAR);
                return new ConditionalExpression(from, to, condition, left, right);
            }
            case SUBSTRING: {
                next();
                expect(FormToken.LPAR);
                Expression source = buildExpression();
                expect(FormToken.COMMA);
                Expression begin = buildExpression();
                expect(FormToken.COMMA);
                Expression length = buildExpression();
                to = this.end;
                expect(FormToken.RPAR);
                SubstringExpression substring = new SubstringExpression(from, to);
                substring.source = source;
                substring.start2 = begin;
                substring.length = length;
                return substring;
            }
            case CONVERT: {
                // CONVERT(expression, 'System.Int32')
                next();
                expect(FormToken.LPAR);
                Expression operand = buildExpression();
                expect(FormToken.COMMA);
                // The type name is read before expect advances, and it must be a string literal;
                // any other token fails there.
                String type = this.text;
                expect(FormToken.STRING_VAL);
                to = this.end;
                expect(FormToken.RPAR);
                return new CastExpression(from, to, operand, type);
            }
            case LEN:
            case TRIM: {
                next();
                expect(FormToken.LPAR);
                Expression operand = buildExpression();
                to = this.end;
                expect(FormToken.RPAR);
                // Code 0 for LEN and 2 for TRIM; both take exactly one argument.
                UnaryExpr function = new UnaryExpr(from, to, current == FormToken.LEN ? 0 : 2);
                function.operand = operand;
                return function;
            }
            default:
                // Any other token, including a closing parenthesis, a comma or the end of input,
                // cannot begin an operand.
                throw syntaxError("Neočekávaný " + describe(current) + ".");
        }
    }

    /**
     * The operator code of BinaryExpression for a comparison token, 0 for any other token.
     */
    public static int comparisonOperator(FormToken token) {
        // 0 serves as "not a comparison" because no comparison has code 0, and parseComparison
        // relies on that.
        switch (token) {
            case EQ: return 6;
            case EQ_OR_NULL: return 7;
            case EQ_ASSIGN_LEFT: return 8;
            case EQ_ASSIGN_RIGHT: return 9;
            case ASSIGN_LEFT: return 10;
            case ASSIGN_RIGHT: return 11;
            case NE: return 12;
            case LT: return 13;
            case GT: return 14;
            case LE: return 15;
            case GE: return 16;
            default: return 0;
        }
    }

    public final String describe(FormToken t) {
        if (t == FormToken.EOI) {
            return "konec výrazu";
        }
        // Single-character tokens print as their quoted character, and keywords as the keyword in
        // upper case.
        if (t.isSingleChar) {
            return "'" + t.ch + "'";
        }
        if (t.keyword != null) {
            return t.keyword.toUpperCase();
        }
        // The text is shown only for the current token, because text belongs to it: an IDENT being
        // read shows as IDENT 'name', and an expected IDENT as just IDENT.
        return t == this.token && this.text.length() > 0 ? t + " '" + this.text + "'" : t.toString();
    }

    /**
     * Returns rather than throws, so callers write throw syntaxError(...) and the compiler sees
     * each error path end.
     */
    public final RuntimeException syntaxError(String message) {
        return this.tokenizer.syntaxError(message);
    }
}
