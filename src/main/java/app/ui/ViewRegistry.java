/*
 * A static map whose keys are held weakly, so an entry disappears once nothing else references its
 * key; WeakHashMap is not synchronized.
 */
package app.ui;

import java.util.WeakHashMap;

/** The app's per-view map that the view helpers share (app.folder.RowMarkHolder, app.view.util.AttachStateListener). */
public final class ViewRegistry {
    public static final WeakHashMap views = new WeakHashMap();

    private ViewRegistry() {
    }
}
