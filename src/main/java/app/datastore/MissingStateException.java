/*
 * Unchecked exception that carries only a message, with no cause.
 */
package app.datastore;

public final class MissingStateException extends RuntimeException {

    public MissingStateException(String message) {
        super(message);
    }
}
