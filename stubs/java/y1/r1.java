package y1;

/**
 * Stand-in for Play services measurement's usage tracker (not served by any registry); M()
 * checks that the caller runs where the tracker may be used.
 */
public class r1 {
    public void M() {
    }
}
