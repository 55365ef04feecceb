package app.dialog;

/**
 * Immutable holder for two int values, first and second.
 */
public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int param1, int param2) {
        this.first = param1;
        this.second = param2;
    }
}
