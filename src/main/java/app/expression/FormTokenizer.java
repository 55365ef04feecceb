package app.expression;

import app.folder.CellStyle;

import java.util.Scanner;

public final class FormTokenizer {
    public Scanner scanner;
    public int lineNo;
    public int linePos;
    public int colNo;
    public String line;
    public int savedPos;
    public StringBuilder tokenText;
    public Number tokenValue;
    public int tokenEndLine;
    public int tokenEndCol;

    public static boolean isDelimiter(int ch) {
        // -1 (end of input) and whitespace count as delimiters, so a token at end of input still
        // terminates.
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

    public final int readChar() {
        if (line == null || linePos >= line.length()) {
            Scanner s = scanner;
            if (!s.hasNext()) {
                // The scanner is closed once input runs out, and -1 signals end of input.
                s.close();
                return -1;
            }
            // The appended space ensures a token at the end of a line is followed by a delimiter.
            line = s.nextLine() + " ";
            lineNo++;
            linePos = 0;
        }
        return line.charAt(linePos++);
    }
}
