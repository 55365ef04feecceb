package app.sync;

import java.sql.SQLException;

/**
 * One database write of the download sync, run by PendingWriteQueue inside its transaction.
 */
public interface SyncTask {
    /**
     * @return id of the folder that changed, or 0
     */
    int execute() throws SQLException;
}
