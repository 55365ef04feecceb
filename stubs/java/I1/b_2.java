package I1;

/**
 * Stand-in for the data transport's log helper (not served by any registry): u() makes the log
 * tag of a component.
 */
public final class b_2 {
    public static String u(String component) {
        return "TransportRuntime." + component;
    }
}
