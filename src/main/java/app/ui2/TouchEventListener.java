package app.ui2;

/**
 * Set on a gui.Spinner while it has nothing to choose from: a touch then opens the screen that
 * fills it (see Spinner.onInterceptTouchEvent).
 */
public interface TouchEventListener {
}
