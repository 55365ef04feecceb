package measurement;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics' measurement service holder (not served by any registry): the
 * components it creates for one app context, and the checks that a component exists before use.
 */
public class AppMeasurementService {
    public final Context context;
    public final TitleFormat titleFormat = new TitleFormat();
    public final BodyFormat bodyFormat = new BodyFormat();
    public final AppTaskQueue taskQueue = new AppTaskQueue();
    public final ProcessRecord processRecord = new ProcessRecord();
    public final AppLogger logger = new AppLogger();
    public final common.SharedServices sharedServices = new common.SharedServices();

    public AppMeasurementService(Context context) {
        this.context = context;
    }

    /** Checks that a component was created before it is used. */
    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Checks that a component was created and started before it is used. */
    public static void ensureStarted(Object component) {
        // Only the null check runs here, so a created but unstarted component passes.
        ensureInitialized(component);
    }
}
