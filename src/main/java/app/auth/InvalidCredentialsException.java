/*
 * An unchecked exception that carries a numeric code beside its message, so callers can tell which
 * login field to flag.
 */
package app.auth;

/**
 * Login refused by the stored credentials (offline login or unlocking a locked session).
 * errorCode tells the field at fault: 1 the user name, 2 the password, 3 any other cause.
 */
public class InvalidCredentialsException extends RuntimeException {
    public final int errorCode;

    public InvalidCredentialsException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
