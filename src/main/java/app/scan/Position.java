/*
 * Immutable row and column pair with value equality, usable as a hash key, printed as row(column),
 * for example 2(3).
 */
package app.scan;

public class Position {
    public final int row;
    public final int column;

    public Position(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Position)) {
            return false;
        }
        final Position pos = (Position) obj;
        return row == pos.row && column == pos.column;
    }

    @Override
    public final int hashCode() {
        // Equal positions hash alike, but swapped pairs such as (2,3) and (3,2) both hash to 1 and
        // collide without being equal.
        return row ^ column;
    }

    @Override
    public final String toString() {
        return row + "(" + column + ")";
    }
}
