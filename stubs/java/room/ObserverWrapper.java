package room;

import java.util.Set;

/**
 * Stand-in for Room's (2.4 and later, not the 2.2.5 served here) observer wrapper: it is told
 * which tables were invalidated.
 */
public interface ObserverWrapper {
    void onInvalidated(Set tables);
}
