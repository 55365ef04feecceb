package c1;

/**
 * Stand-in for a Firebase internal result listener (not served by any registry): k() receives
 * the result.
 */
public interface i_2 {
    void k(Object result);
}
