package n2;

/**
 * Stand-in for Firebase's component provider (not served by any registry): get() gives the component.
 */
public interface b_2 {
    Object get();
}
