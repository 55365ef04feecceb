/*
 * Unchecked wrapper that reports its cause's message; rootCause walks getCause links down to the
 * deepest throwable.
 */
package app.soap2;

public final class WrappedException extends RuntimeException {
    public static Throwable rootCause(Throwable th) {
        Throwable cause2 = th.getCause();
        return cause2 != null ? rootCause(cause2) : th;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return getCause().getMessage();
    }

    public WrappedException(Throwable th) {
        super(th);
    }
}
