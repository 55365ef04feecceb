/*
 * Immutable pair of ints compared by kind and both numbers, plus a mutable counter set only by the
 * one-argument constructor; equality and hashing ignore the counter.
 */
package app.folder;

/**
 * Numbers chosen by kind. Kind 0: the text and background colour of a table cell. Kind 1: the
 * view ids of one form tab, handed out by next() two apart (an editor takes its id and the next
 * for its inner view). Kind 4: the position of a token in an
 * expression's source, line in textColor and column in backgroundColor, as the parser's error
 * messages print it.
 */
public final class CellStyle {
    public final int textColor;
    public final int backgroundColor;
    public final int kind;
    public int nextId;

    public CellStyle(int firstId) {
        this(0, 0, 1);
        this.nextId = firstId;
    }

    public CellStyle(int textColor, int backgroundColor, int kind) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.kind = kind;
    }

    public int next() {
        // Returns the current id, then moves two on: starting at 100, calls give 100, 102, 104.
        return (nextId += 2) - 2;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CellStyle)) {
            return false;
        }
        CellStyle other = (CellStyle) obj;
        // nextId is left out, so two kind 1 counters compare equal however far they have advanced.
        return kind == other.kind && textColor == other.textColor && backgroundColor == other.backgroundColor;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects always hash alike.
        return (textColor * 31 + backgroundColor) * 31 + kind;
    }

    @Override
    public String toString() {
        return kind == 4 ? "[" + textColor + ":" + backgroundColor + "]" : "#" + Integer.toHexString(textColor) + "/#" + Integer.toHexString(backgroundColor);
    }
}
