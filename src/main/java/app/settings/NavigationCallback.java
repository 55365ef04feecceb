package app.settings;

/**
 * The activity that hosts the worklists: events of the table views are passed to it.
 */
public interface NavigationCallback {
    void dispatchEvent(int viewId, int action, Object value);
}
