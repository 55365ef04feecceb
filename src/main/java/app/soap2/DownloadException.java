/*
 * Extends ConfigurationException, so callers that catch that type also catch these failures. The
 * two-argument form keeps the underlying error as its cause.
 */
package app.soap2;

import app.config.ConfigurationException;

/**
 * A request to the server that failed on the way: no connection, an HTTP error or a reply that is
 * not SOAP.
 */
public class DownloadException extends ConfigurationException {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
