package G2;

/**
 * Stand-in for Firebase Performance's trace metric builder (not served by any registry): g()
 * builds the metric.
 */
public final class x_2 {
    public String name;
    public long durationMicros;

    public A_2 g() {
        return new A_2(name, durationMicros);
    }
}
