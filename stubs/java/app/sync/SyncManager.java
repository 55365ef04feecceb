package app.sync;

import java.util.ArrayList;
import java.util.HashMap;

import app.work.SyncTask;

/**
 * Stand-in for WorkManager's (2.8 and later) work processor state: the running tasks by work id
 * and the listeners told when one finishes, guarded by lock.
 */
public class SyncManager {
    public final Object lock = new Object();
    public final HashMap<String, SyncTask> tasks = new HashMap<>();
    public final ArrayList<SyncListener> listeners = new ArrayList<>();

    public SyncTask getTask(String id) {
        return tasks.get(id);
    }

    public void removeTask(String id) {
        tasks.remove(id);
    }
}
