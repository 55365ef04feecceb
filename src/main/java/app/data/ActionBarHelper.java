/*
 * Routes folder change notifications to the listeners registered for each folder id. add and
 * remove delegate to folderListeners, and notifyChange reads that map's set for the folder
 * directly. The map and receiver fields are assigned from outside and must be set before these
 * methods are used.
 */
package app.data;

import java.util.ArrayList;
import java.util.HashSet;

import app.sync.ProgressListener;
import app.sync.SyncBroadcastReceiver;

/**
 * The session's change notifier: listeners of each folder, record fragments by record number, and
 * the receivers that feed them from the user's broadcasts.
 */
public final class ActionBarHelper {
    public ListenerMap folderListeners;
    public ListenerMap recordListeners;
    public SyncBroadcastReceiver folderReceiver;
    public SyncBroadcastReceiver recordReceiver;

    public void addFolderListener(int folderId, ProgressListener listener) {
        folderListeners.add(folderId, listener);
    }

    public void removeFolderListener(int folderId, ProgressListener listener) {
        folderListeners.remove(folderId, listener);
    }

    /**
     * Tells the listeners of the folder that its content changed. They are called over a copy, so
     * a listener may unregister during the call.
     */
    public void notifyChange(int folderId) {
        HashSet listeners = (HashSet) folderListeners.fragmentsByRecord.get(folderId);
        // No set means nobody registered for this folder, so no listener is called.
        if (listeners == null) {
            return;
        }
        for (Object listener : new ArrayList(listeners)) {
            ((ProgressListener) listener).onProgress(folderId);
        }
    }
}
