package app.logging;

/**
 * Stand-in for WorkManager's (2.8 and later) logger: get() gives the shared instance.
 */
public class Logger2 {
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 get() {
        return INSTANCE;
    }
}
