package P1;

import java.util.Set;

/**
 * Stand-in for Firebase's lazy set of providers (not served by any registry): a holds the
 * providers until b, the set of their values, exists.
 */
public final class n_2 {
    public Set a;
    public Set b;

    public n_2(Set providers) {
        this.a = providers;
    }
}
