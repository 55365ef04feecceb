package d1;

import android.content.ServiceConnection;

/**
 * Stand-in for Play services' own supervisor connection (package-private in play-services-basement),
 * which ConnectionTracker binds and unbinds directly instead of keeping it in its map.
 */
public interface ItemProvider extends ServiceConnection {
}
