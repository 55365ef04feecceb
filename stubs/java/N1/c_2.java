package N1;

import android.os.Bundle;

/**
 * Stand-in for Play services measurement's event listener (not served by any registry): receives
 * each logged event.
 */
public interface c_2 {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
