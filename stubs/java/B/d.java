package B;

import java.util.Set;

/**
 * Stand-in for Firebase's component container (not served by any registry): m() gives every
 * component registered for a type.
 */
public interface d {
    Set m(Class type);
}
