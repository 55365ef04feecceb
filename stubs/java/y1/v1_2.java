package y1;

import android.os.Bundle;

/**
 * Stand-in for Play services measurement's event interceptor (not served by any registry): h()
 * receives an event's origin, name and parameters.
 */
public interface v1_2 {
    void h(String origin, String name, Bundle params);
}
