package T1;

/**
 * Stand-in for Firebase's lazy provider (not served by any registry): get() yields the value.
 */
public interface a_2 {
    Object get();
}
