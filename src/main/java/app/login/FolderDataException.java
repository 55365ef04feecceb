/*
 * A checked exception, so callers must handle or declare it; the second constructor keeps the
 * underlying cause.
 */
package app.login;

/**
 * Thrown when the folder data that the server sends do not fit the stored initialization.
 */
public class FolderDataException extends Exception {

    public FolderDataException(String message) {
        super(message);
    }

    public FolderDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
