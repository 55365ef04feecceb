/*
 * Two hooks with no arguments and no return value, called as the owner starts and as it stops.
 */
package app.ui;

/**
 * Receives the start and stop of the owner's lifecycle.
 */
public interface LifecycleCallbacks {

    void onStart();

    void onStop();
}
