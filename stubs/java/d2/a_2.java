package d2;

/**
 * Stand-in for Crashlytics' stack-trace trimming strategy (not served by any registry): returns
 * the frames to keep of a trace.
 */
public interface a_2 {
    StackTraceElement[] g(StackTraceElement[] elements);
}
