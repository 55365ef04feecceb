/*
 * Turns form expression text, read line by line from a Scanner, into FormToken values. readChar
 * supplies one character at a time and returns -1 at end of input. advance moves current forward,
 * optionally copying it into buffer, and records the end position. nextToken skips whitespace and
 * chooses a token from its first character. Before the first nextToken call, scanner and buffer
 * must be set and current primed, since a current of 0 is reported as an unexpected character.
 * Errors become FormSyntaxException, with the token's start and end positions in front of the
 * message.
 */
package app.expression;

import app.folder.CellStyle;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Scanner;

public final class FormTokenizer {
    public Scanner scanner;
    /**
     * lineNo is 1-based once the first line is read. linePos indexes the next character of line,
     * so after a character is read it equals that character's 1-based column.
     */
    public int lineNo;
    public int linePos;
    public int colNo;
    public String line;
    /**
     * The character ahead of the token being read, -1 at end of input.
     */
    public int current;
    public StringBuilder buffer;
    public Number tokenValue;
    public int tokenEndLine;
    public int tokenEndCol;

    static {
        // Filled when this class loads.
        FormToken.BY_KEYWORD = new HashMap();
        FormToken.BY_CHAR = new SparseArray();
        for (FormToken token : FormToken.values()) {
            if (token.isSingleChar) {
                FormToken.BY_CHAR.put(token.ch, token);
            } else if (token.keyword != null) {
                FormToken.BY_KEYWORD.put(token.keyword, token);
            }
        }
    }

    /**
     * A number must be followed by one of these: "12)" and "12 " pass, but "12a" is an error.
     */
    public static boolean isDelimiter(int ch) {
        return ch == '+' || ch == '-' || ch == '%' || ch == '/' || ch == '*'
                || ch == '=' || ch == '<' || ch == '>' || ch == '.' || ch == ','
                || ch == '(' || ch == ')' || ch == -1 || Character.isWhitespace(ch);
    }

    public final CellStyle startPosition() {
        return new CellStyle(lineNo, colNo, 4);
    }

    public final CellStyle endPosition() {
        return new CellStyle(tokenEndLine, tokenEndCol, 4);
    }

    /**
     * Each line gets a trailing space, so a token at a line end is always followed by whitespace,
     * and a string across lines gets a space for the break. hasNext looks for a further non-blank
     * token, so trailing blank lines end input, and the scanner is closed when input runs out.
     */
    public final int readChar() {
        if (line == null || linePos >= line.length()) {
            Scanner s = scanner;
            if (!s.hasNext()) {
                s.close();
                return -1;
            }
            line = s.nextLine() + " ";
            lineNo++;
            linePos = 0;
        }
        return line.charAt(linePos++);
    }

    /**
     * Reads the next token from current on. Its text is left in buffer (identifiers, strings,
     * default values), a number in tokenValue, and its start in lineNo/colNo, its end in
     * tokenEndLine/tokenEndCol.
     */
    public final FormToken nextToken() {
        while (current != -1 && Character.isWhitespace(current)) {
            current = readChar();
        }
        buffer.setLength(0);
        tokenValue = null;
        // colNo is current's 1-based column, since linePos already points past it.
        colNo = linePos;
        tokenEndLine = lineNo;
        tokenEndCol = linePos;
        int ch = current;
        if (ch == -1) {
            return FormToken.EOI;
        }
        if (ch == '\'') {
            // "'a''b'" yields the text a'b; the enclosing quotes are not kept.
            advance(false);
            while (true) {
                if (current == -1) {
                    throw syntaxError("Neukon\u010den\u00fd \u0159et\u011bzec.");
                }
                if (current == '\'') {
                    advance(false);
                    // A doubled quote stands for one quote inside the string.
                    if (current != '\'') {
                        return FormToken.STRING_VAL;
                    }
                }
                advance(true);
            }
        }
        if (ch == '[') {
            advance(false);
            if (current != ':') {
                throw syntaxError("Neo\u010dek\u00e1van\u00fd znak '['.");
            }
            advance(false);
            // A default value [:text:] ends at the first ":]".
            while (true) {
                if (current == -1) {
                    throw syntaxError("Neukon\u010den\u00e1 v\u00fdchoz\u00ed hodnota.");
                }
                if (current == ':') {
                    advance(false);
                    if (current == ']') {
                        advance(false);
                        return FormToken.DEFAULT_VAL;
                    }
                    // "[:a:b:]" yields a:b, because a colon not followed by ']' is put back into
                    // the text.
                    buffer.append(':');
                    continue;
                }
                advance(true);
            }
        }
        // Two-character operators are tried before their one-character forms, and a ':' not
        // followed by '=' or '>' is an error.
        switch (ch) {
            case '=':
                advance(false);
                if (current == '?') {
                    advance(false);
                    return FormToken.EQ_OR_NULL;
                }
                if (current == ':') {
                    advance(false);
                    return FormToken.EQ_ASSIGN_LEFT;
                }
                return FormToken.EQ;
            case ':':
                advance(false);
                if (current == '=') {
                    advance(false);
                    return FormToken.EQ_ASSIGN_RIGHT;
                }
                if (current == '>') {
                    advance(false);
                    return FormToken.ASSIGN_RIGHT;
                }
                throw syntaxError("Neo\u010dek\u00e1van\u00fd znak ':'.");
            case '<':
                advance(false);
                if (current == '>') {
                    advance(false);
                    return FormToken.NE;
                }
                if (current == '=') {
                    advance(false);
                    return FormToken.LE;
                }
                if (current == ':') {
                    advance(false);
                    return FormToken.ASSIGN_LEFT;
                }
                return FormToken.LT;
            case '>':
                advance(false);
                if (current == '=') {
                    advance(false);
                    return FormToken.GE;
                }
                return FormToken.GT;
            default:
                break;
        }
        // '-' is its own token, so "-5" reads as MINUS then INTEGER_VAL 5.
        FormToken single = (FormToken) FormToken.BY_CHAR.get(ch);
        if (single != null) {
            advance(false);
            return single;
        }
        if (Character.isDigit(ch)) {
            // current still equals ch here, so the loop also takes the first digit.
            while (Character.isDigit(current)) {
                advance(true);
            }
            boolean decimal = false;
            if (current == '.') {
                decimal = true;
                advance(true);
                while (Character.isDigit(current)) {
                    advance(true);
                }
            }
            if (!isDelimiter(current)) {
                throw syntaxError("Neplatn\u00e9 \u010d\u00edslo '" + buffer + (char) current + "'.");
            }
            // "12.5" gives a Double, "12." gives 12.0, and "12" an Integer. A value past
            // Integer.MAX_VALUE, such as 3000000000, fails Integer.valueOf and becomes a syntax
            // error.
            try {
                tokenValue = decimal ? (Number) Double.valueOf(buffer.toString()) : (Number) Integer.valueOf(buffer.toString());
            } catch (NumberFormatException e) {
                throw syntaxError("Neplatn\u00e9 \u010d\u00edslo '" + buffer + "'.");
            }
            return decimal ? FormToken.DECIMAL_VAL : FormToken.INTEGER_VAL;
        }
        // '#' starts a system identifier, kept in buffer with the '#' and never checked against
        // keywords. Other words match keywords case-insensitively, so "AND" is AND while "and_x"
        // is IDENT.
        boolean system = ch == '#';
        if (system || Character.isLetter(ch) || ch == '_') {
            advance(true);
            // Column names may hold dots: "r.name", "LCS.UDA_X.Y".
            while (Character.isLetterOrDigit(current) || current == '_' || current == '.') {
                advance(true);
            }
            if (system) {
                return FormToken.SYSTEM_IDENT;
            }
            FormToken keyword = (FormToken) FormToken.BY_KEYWORD.get(buffer.toString().toLowerCase());
            return keyword != null ? keyword : FormToken.IDENT;
        }
        throw syntaxError("Neo\u010dek\u00e1van\u00fd znak '" + (char) ch + "'.");
    }

    /**
     * Moves past the current character, keeping it in buffer when asked.
     */
    public final void advance(boolean keep) {
        if (keep) {
            buffer.append((char) current);
        }
        // The end is set before reading on, so it is the column of the last character consumed.
        tokenEndLine = lineNo;
        tokenEndCol = linePos;
        current = readChar();
    }

    /**
     * Both positions come from the token being read when the error arises.
     */
    public final FormSyntaxException syntaxError(String message) {
        return new FormSyntaxException(startPosition().toString() + endPosition().toString() + ":" + message);
    }
}
