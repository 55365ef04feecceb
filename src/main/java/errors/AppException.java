/*
 * All three constructors pass straight to RuntimeException; with only a cause, the message becomes
 * the cause's toString().
 */
package errors;

/** The app's unchecked error: a state or an input that the app cannot go on with, with a message for the user. */
public class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
