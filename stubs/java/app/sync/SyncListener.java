package app.sync;

import app.data.ConfigKey;

/**
 * Stand-in for WorkManager's (2.8 and later) execution listener: told when the work of a key has
 * finished, and whether it succeeded.
 */
public interface SyncListener {
    void onFinished(ConfigKey key, boolean success);
}
