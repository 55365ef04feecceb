package E2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for Firebase's event dispatcher (not served by any registry): handlers subscribe to a
 * type; d(type, payload) hands the payload to each handler of that type.
 */
public final class f_2 {
    private final Map<Object, List<Consumer>> handlers = new HashMap<>();

    public synchronized void subscribe(Object type, Consumer handler) {
        handlers.computeIfAbsent(type, k -> new ArrayList<>()).add(handler);
    }

    public void d(Object type, Object payload) {
        List<Consumer> list;
        synchronized (this) {
            list = new ArrayList<>(handlers.getOrDefault(type, new ArrayList<>()));
        }
        for (Consumer handler : list) {
            // Handlers run on the calling thread here, whereas Firebase's event bus runs each
            // handler through its executor.
            handler.accept(payload);
        }
    }
}
