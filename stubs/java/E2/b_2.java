package E2;

/**
 * Stand-in for a Firebase event (not served by any registry): a, the type it is published under,
 * and b, its payload.
 */
public final class b_2 {
    public final Object a;
    public final Object b;

    public b_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
