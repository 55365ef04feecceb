/*
 * Lists the token kinds of the form expression language. A kind built from a string is a keyword,
 * matched by lower-case text, and one built from a char is a single-character token. Kinds given
 * null have neither; the tokenizer recognizes them by its own rules: two-character operators,
 * literals, identifiers and end of input. BY_KEYWORD and BY_CHAR stay null until FormTokenizer's
 * static block fills them.
 */
package app.expression;

import android.util.SparseArray;

import java.util.HashMap;

public enum FormToken {
    ISNULL("isnull"),
    IIF("iif"),
    SUBSTRING("substring"),
    CONVERT("convert"),
    TRIM("trim"),
    LEN("len"),
    OR("or"),
    AND("and"),
    LIKE("like"),
    NOT("not"),
    IN("in"),
    TRUE("true"),
    FALSE("false"),
    NULL("null"),

    LPAR('('),
    RPAR(')'),
    PLUS('+'),
    MINUS('-'),
    MULT('*'),
    DIV('/'),
    MOD('%'),
    COMMA(','),
    EQ(null),
    EQ_OR_NULL(null),
    EQ_ASSIGN_LEFT(null),
    EQ_ASSIGN_RIGHT(null),
    ASSIGN_LEFT(null),
    ASSIGN_RIGHT(null),
    NE(null),
    LT(null),
    GT(null),
    LE(null),
    GE(null),
    DECIMAL_VAL(null),
    INTEGER_VAL(null),
    STRING_VAL(null),
    DEFAULT_VAL(null),
    IDENT(null),
    SYSTEM_IDENT(null),
    EOI(null);

    public final boolean isSingleChar;
    public char ch;
    public String keyword;
    public static HashMap BY_KEYWORD;
    public static SparseArray BY_CHAR;

    FormToken(char c) {
        this.ch = c;
        this.isSingleChar = true;
    }

    FormToken(String str) {
        this.isSingleChar = false;
        this.keyword = str;
    }
}
