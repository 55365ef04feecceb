/*
 * Callable that FullSync runs inside store.runInTransaction after a server call. It writes the
 * returned record data into the folder store and marks the touched folders on the owning FullSync.
 * Both modes update the record and the folder the same way. They differ only in what decides
 * whether folder -3 is marked.
 */
package app.sync;

import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import app.folder2.RecordStore;

import java.sql.SQLException;
import java.util.concurrent.Callable;

// Stores a record returned by the server; mode 0 follows a function call, other modes a workflow action.
public final class RecordSaveTask implements Callable {
    public final FullSync sync;
    public final RecordStore folder;
    public final int recordNumber;
    public final RecordData data;
    public final int folderId;
    public final int flags;
    public final int mode;

    public RecordSaveTask(FullSync sync, RecordStore folder, int recordNumber, RecordData data, int folderId, int flags, int mode) {
        this.mode = mode;
        this.sync = sync;
        this.folder = folder;
        this.recordNumber = recordNumber;
        this.data = data;
        this.folderId = folderId;
        this.flags = flags;
    }

    @Override
    public final Object call() throws SQLException {
        // In both branches, nonzero flags also mark folder -4. The default branch marks -3 when
        // the returned data has workflow entries, while mode 0 marks it when the store's folder
        // info is a workflow folder.
        switch (mode){
            default:
                FullSync fullSync = this.sync;
                UserEntity syncUser = fullSync.user;
                RecordStore store = this.folder;
                int recordNumber = this.recordNumber;
                RecordData data = this.data;
                int folderId = this.folderId;
                int flags = this.flags;
                store.updateRecord(recordNumber, data, null, syncUser);
                fullSync.addChangedFolder(folderId);
                if (flags != 0) {
                    fullSync.addChangedFolder(-4);
                }

                if (data.getWorkflow().size() > 0) {
                    fullSync.addChangedFolder(-3);
                }

                // The null result carries nothing; the work is done through the side effects
                // above.
                return null;

            case 0:
                FullSync sync = this.sync;
                UserEntity user = sync.user;
                RecordStore folder = this.folder;
                folder.updateRecord(this.recordNumber, this.data, null, user);
                sync.addChangedFolder(this.folderId);
                if (this.flags != 0) {
                    sync.addChangedFolder(-4);
                }

                if (folder.folderInfo.isWorkflow()) {
                    sync.addChangedFolder(-3);
                }

                return null;
        }
    }
}
