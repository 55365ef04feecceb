/*
 * AppException raised for JSON errors, built from a message, a message and cause, or a cause
 * alone.
 */
package app.json;

import errors.AppException;

public final class JsonException extends AppException {
    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }
}
