/*
 * A one-method callback with no arguments; the stored result is read elsewhere.
 */
package app.callbacks;

/**
 * Waits for a result; onResult runs once the result has been stored.
 */
public interface ResultCallback {
    void onResult();
}
