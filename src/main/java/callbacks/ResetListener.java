/*
 * A single callback that runs when a pending operation is abandoned.
 */
package callbacks;

/**
 * Told when a pending operation is given up, so the receiver can return to its idle state.
 */
public interface ResetListener {
    void onReset();
}
