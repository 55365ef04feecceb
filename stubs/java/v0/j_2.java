package v0;

/**
 * Stand-in for WorkManager 2.9's start/stop token (not in 2.7.1, the served version): the id of
 * the work run it stands for.
 */
public final class j_2 {
    public final String workSpecId;

    public j_2(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}
