/*
 * Checked error raised by printer drivers, for example when init gets no reply or text can't be
 * encoded; it can wrap a cause.
 */
package app.printer;

public final class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }

    public PrinterException(String message, Throwable cause) {
        super(message, cause);
    }
}
