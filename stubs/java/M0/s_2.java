package M0;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data transport's runtime (not served by any registry): one instance, a(); d,
 * its uploader. No backend is reachable from this build, so the uploader keeps the upload
 * requests (context and attempt) in order.
 */
public final class s_2 {
    private static final s_2 INSTANCE = new s_2();

    public final Uploader d = new Uploader();

    public static s_2 a() {
        // Always returns the instance, whereas TransportRuntime.getInstance() throws until the
        // runtime is initialized.
        return INSTANCE;
    }

    /** The uploader of the runtime. */
    public static final class Uploader {
        public final List<Object[]> requests = new ArrayList<>();

        public synchronized void a(i_2 context, int attemptNumber) {
            requests.add(new Object[]{context, attemptNumber});
        }
    }
}
