/*
 * Two constructors: a message alone, or a message with the underlying cause kept for the stack
 * trace.
 */
package app.config;

/** A checked failure of the configuration or of a server exchange: its message is shown to the user. */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
