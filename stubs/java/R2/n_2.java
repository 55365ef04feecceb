package R2;

/**
 * Stand-in for a library's "no such value" error (not served by any registry), thrown with the
 * name that could not be resolved, as app.table.ColumnNameMatcher throws it.
 */
public class n_2 extends RuntimeException {
    public n_2(String name) {
        super(name);
    }
}
