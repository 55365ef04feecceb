package Z;

import android.os.Bundle;

/**
 * Stand-in for Crashlytics' analytics event receiver (not served by any registry): v() takes one
 * event's parameters.
 */
public interface a_2 {
    void v(Bundle bundle);
}
