package app.list;

/**
 * Tests a child's edges against the parent's. Each 4-bit group of flags allows some outcomes
 * (1 greater, 2 equal, 4 less) of one comparison: bits 0-3 child start with parent start, 4-7
 * child start with parent end, 8-11 child end with parent start, 12-15 child end with parent end.
 * An empty group is not tested.
 */
public final class BoundFlags {
    public int flags;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    private static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        return x == y ? 2 : 4;
    }

    private boolean allows(int shift, int x, int y) {
        int group = (flags >> shift) & 7;
        return group == 0 || (group & compare(x, y)) != 0;
    }

    public boolean matches() {
        return allows(0, childStart, parentStart)
                && allows(4, childStart, parentEnd)
                && allows(8, childEnd, parentStart)
                && allows(12, childEnd, parentEnd);
    }
}
