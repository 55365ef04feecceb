package p1;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Firebase internal dispatcher (not served by any registry): b() queues a pending
 * request under a request code.
 */
public class c_2 {
    public final List<Object[]> queued = new ArrayList<>();

    public synchronized void b(c1.h_2 request, int code) {
        queued.add(new Object[]{request, code});
    }
}
