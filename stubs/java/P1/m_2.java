package P1;

import java.util.function.Supplier;

/**
 * Stand-in for Firebase's lazy value (not served by any registry): get() creates the value once.
 */
public final class m_2 {
    private final Supplier factory;
    private Object value;

    public m_2(Supplier factory) {
        this.factory = factory;
    }

    public synchronized Object get() {
        // A null factory result is not kept, so get() calls the factory again each time;
        // Firebase's Lazy caches null too.
        if (value == null) {
            value = factory.get();
        }
        return value;
    }
}
