package y1;

/**
 * Stand-in for Play services measurement's service connection (not served by any registry); the
 * app's copy only holds it.
 */
public class b0_2 {
}
