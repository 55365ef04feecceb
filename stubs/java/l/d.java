package l;

/**
 * Stand-in for an obfuscated holder (its library is not known): o, the form view it holds
 * (DispatchTask kind 25).
 */
public final class d {
    public final Object o;

    public d(Object o) {
        this.o = o;
    }
}
