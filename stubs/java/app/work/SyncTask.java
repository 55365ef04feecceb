package app.work;

/**
 * Stand-in for WorkManager's (2.8 and later) worker wrapper: spec is the work spec it runs.
 */
public class SyncTask {
    public final Object spec;

    public SyncTask(Object spec) {
        this.spec = spec;
    }
}
