package n2;

/**
 * Stand-in for Firebase's component provider (not served by any registry).
 */
public interface b_2 {
}
