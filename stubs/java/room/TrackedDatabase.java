package room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for the Room database state that newer Room's invalidation tracker reads (its close
 * lock is not public in the Room 2.2.5 served here).
 */
public class TrackedDatabase {
    public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
    public final SupportSQLiteOpenHelper openHelper;

    public TrackedDatabase(SupportSQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    public SupportSQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        return signal == null ? openHelper.getWritableDatabase().query(query)
                : openHelper.getWritableDatabase().query(query, signal);
    }
}
