package D0;

import androidx.work.WorkManager;

import java.util.UUID;

/**
 * Stand-in for WorkManager 2.9's work launcher (not in 2.7.1, the served version): W(token,
 * reason) stops the work run of the token, here through the served public cancel call.
 */
public final class c_2 {
    public final WorkManager workManager;

    public c_2(WorkManager workManager) {
        this.workManager = workManager;
    }

    public void W(v0.j_2 token, int stopReason) {
        // Ignores stopReason and cancels the whole work, whereas WorkManager's launcher stops only
        // the current run.
        workManager.cancelWorkById(UUID.fromString(token.workSpecId));
    }
}
