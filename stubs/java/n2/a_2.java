package n2;

/**
 * Stand-in for Firebase's deferred-component handler (not served by any registry): c() receives
 * the provider once it is available.
 */
public interface a_2 {
    void c(b_2 provider);
}
