package i4;

/**
 * Stand-in for WorkManager 2.9's time limiter (not in 2.7.1, the served version): c, the launcher
 * that stops a work run whose time is up (DispatchTask kind 23).
 */
public final class n_2 {
    public final Object c;

    public n_2(Object launcher) {
        this.c = launcher;
    }
}
