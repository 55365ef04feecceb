package H2;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase's shared registrar of library versions (not served by any registry): one
 * instance p, created on first use; o holds the completion a posted task reports to.
 */
public final class c_2 {
    public static c_2 p;
    public final int kind;
    public final Set versions = new HashSet();
    public Object o;

    public c_2(int kind) {
        this.kind = kind;
    }
}
