/*
 * Unchecked exception carrying an IOException, stored in two fields and as its superclass cause.
 */
package app.bridge;

import java.io.IOException;

public final class WrappedIOException extends RuntimeException {
    public final IOException cause;
    public IOException ioCause;

    public WrappedIOException(IOException cause) {
        super(cause);
        this.cause = cause;
        this.ioCause = cause;
    }
}
