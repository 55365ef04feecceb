package G2;

/**
 * Stand-in for Firebase Performance's trace metric message (not served by any registry): the
 * named result of a trace, as app.filter2.DeferredCallRunnable hands it to the transport.
 */
public final class A_2 {
    public final String name;
    public final long durationMicros;

    public A_2(String name, long durationMicros) {
        this.name = name;
        this.durationMicros = durationMicros;
    }

    @Override
    public String toString() {
        return name + " " + durationMicros + " us";
    }
}
