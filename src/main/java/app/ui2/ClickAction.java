/*
 * A callback with no arguments: the changed value is not passed to it.
 */
package app.ui2;

/**
 * Called by NumericEditText when its value changes.
 */
public interface ClickAction {
    void run();
}
