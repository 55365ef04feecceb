package ui;

import java.util.WeakHashMap;

/**
 * Stand-in for AndroidX core's private per-view animator map (ViewCompat keeps it private): the
 * map that app.view.util.AttachStateListener reads.
 */
public final class ViewRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewRegistry() {
    }
}
