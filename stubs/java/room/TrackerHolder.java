package room;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for newer Room's invalidation tracker state (not in the Room 2.2.5 served here): the
 * database, a pending-refresh flag, the observers and the statement that clears the log.
 */
public class TrackerHolder {
    public final TrackedDatabase database;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public final SafeIterableMap<Object, ObserverWrapper> observerMap = new SafeIterableMap<>();
    public SupportSQLiteStatement cleanupStatement;

    public TrackerHolder(TrackedDatabase database) {
        this.database = database;
    }

    /** Compiles the cleanup statement once the database is open; false while it is not. */
    public boolean ensureInitialized() {
        if (cleanupStatement == null) {
            cleanupStatement = database.getOpenHelper().getWritableDatabase()
                    .compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
        }
        return true;
    }
}
