package app.gmsclient;

/**
 * Callback a client connection dispatches once its pending work may run.
 */
public interface ClientCallback {
    void dispatch();
}
