/*
 * Unchecked exception with an optional message, raised for unsupported lookups.
 */
package app.expression;

public class HeliosException extends RuntimeException {
    public HeliosException() {
    }

    public HeliosException(String message) {
        super(message);
    }
}
