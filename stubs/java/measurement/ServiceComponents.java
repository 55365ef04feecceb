package measurement;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics' measurement component provider (not served by any registry):
 * the parts of the measurement service that a component hands out.
 */
public interface ServiceComponents {
    Context getContext();

    ProcessRecord getProcessRecord();

    AppTaskQueue getTaskQueue();

    AppLogger getLogger();

    common.SharedServices getSharedServices();
}
