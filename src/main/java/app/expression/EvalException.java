/*
 * Unchecked error raised when an expression value cannot be converted or stored.
 */
package app.expression;

public final class EvalException extends RuntimeException {
    public EvalException(String message) {
        super(message);
    }
}
