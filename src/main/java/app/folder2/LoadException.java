/*
 * Unchecked, so loading code need not declare it and a failed load unwinds to whoever catches
 * RuntimeException.
 */
package app.folder2;

/**
 * A record could not be loaded as asked: it is not on the device or was loaded in another mode.
 */
public final class LoadException extends RuntimeException {
    public LoadException(String message) {
        super(message);
    }
}
