package T0;

/**
 * Stand-in for Firebase's component factory (not served by any registry): d() creates a component
 * from the container of its dependencies.
 */
public interface h_2 {
    Object d(B.d container);
}
