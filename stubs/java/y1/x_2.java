package y1;

/**
 * Stand-in for Play services measurement's flag of a default value (not served by any registry),
 * with the flags that the app's copies of measurement code read: j, the byte limit of one
 * sample batch; k, the sample count of one batch; D0, whether the triggers broadcast is handled.
 */
public final class x_2 {
    public static final x_2 j = new x_2(Integer.valueOf(65536));
    public static final x_2 k = new x_2(Integer.valueOf(1000));
    public static final x_2 D0 = new x_2(Boolean.TRUE);
    /** Whether a new session also triggers an upload. */
    public static final x_2 q0 = new x_2(Boolean.TRUE);

    private final Object defaultValue;

    public x_2(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The flag's value; a null override gives the default. */
    public Object a(Object override) {
        return override == null ? defaultValue : override;
    }
}
