package y1;

/**
 * Stand-in for Play services measurement's service holder (not served by any registry): its
 * logger v, its flag reader t and its worker queue w, as the app's receiver copy reads them.
 */
public class l0_2 {
    public final L_2 v = new L_2();
    public final Config t = new Config();
    public final g0_2 w = new g0_2();
    /** The clock. */
    public final Clock A = new Clock();
    /** Whether measurement is enabled. */
    public boolean enabled = true;
    private final Runnable uploader;

    public l0_2() {
        this(null);
    }

    /** uploader runs when p().O() asks for an upload. */
    public l0_2(Runnable uploader) {
        this.uploader = uploader;
    }

    public boolean i() {
        return enabled;
    }

    /** The upload scheduler. */
    public Upload p() {
        return new Upload();
    }

    /** The clock of the service holder. */
    public static final class Clock {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    }

    /** Schedules an upload on the worker queue. */
    public final class Upload {
        public void O() {
            if (uploader != null) {
                w.O(uploader);
            }
        }
    }

    /** Checks that a component was created before it is used. */
    public static void h(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** The flag reader. */
    public static final class Config {
        /** Whether the flag is on for the app (the package argument is unused). */
        public boolean O(String packageName, x_2 flag) {
            return Boolean.TRUE.equals(flag.a(null));
        }
    }
}
