package P1;

import java.util.Set;

/**
 * Stand-in for a named Firebase component (not served by any registry): a its name, b the
 * interfaces it provides, c its dependencies, d when it is made, e its type, f its factory
 * (a T0.h_2) and g the events it publishes.
 */
public final class b_2 {
    public final String a;
    public final Set<?> b;
    public final Set<?> c;
    public final int d;
    public final int e;
    public final T0.h_2 f;
    public final Set<?> g;

    public b_2(String a, Set<?> b, Set<?> c, int d, int e, T0.h_2 f, Set<?> g) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }
}
