/*
 * Base for sync tasks that write through one writable database and lazily opened record stores,
 * one store per folder id. While a subclass runs, it records changed folders, pending folders and
 * changed records in sets. onFinish closes the SubjectDao statements and the statements of every
 * cached store, then calls flushBroadcasts. flushBroadcasts widens each pending folder to its
 * related folders and turns every collected id into an intent limited to the app package. It then
 * clears the sets so the next flush starts empty.
 */
package app.sync;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;

import java.util.HashSet;

/**
 * Base of sync tasks that write into folder stores and announce changed folders and records.
 */
public abstract class FolderSyncBase extends BaseSyncTask {
    public final SQLiteDatabase database;
    public final HashSet changedFolderIds;
    public final HashSet changedRecordIds;
    public final SubjectDao queries;
    public final SparseArray folders = new SparseArray<>();

    public boolean folderListDirty;
    /**
     * Folder ids whose related folders must also be announced; flushBroadcasts expands them before
     * any broadcast is sent.
     */
    public final HashSet pendingFolderIds;

    public FolderSyncBase(UserEntity user, boolean confirmDeletes, boolean autoCloseSession) {
        super(user, autoCloseSession);
        database = user.getDatabaseHelper().getWritableDatabase();
        // With confirmDeletes, SubjectDao reads through the readable database; otherwise it shares
        // the writable one used by the stores.
        SQLiteDatabase dbForReading = confirmDeletes ? user.getDatabaseHelper().getReadableDatabase() : database;
        queries = new SubjectDao(dbForReading);
        changedFolderIds = new HashSet<>();
        pendingFolderIds = new HashSet<>();
        changedRecordIds = new HashSet<>();
    }

    @Override
    public void onFinish() {
        queries.closeStatements();
        for (int i = 0; i < folders.size(); i++) {
            RecordStore folderStore = (RecordStore) folders.valueAt(i);
            if (folderStore != null) {
                folderStore.closeStatements();
            }
        }
        // Clearing the cache after closing the stores makes a later getFolder open a new store
        // rather than return one whose statements are closed.
        folders.clear();
        flushBroadcasts();
    }

    public final void addChangedFolder(int folderId) {
        changedFolderIds.add(folderId);
    }

    public void flushBroadcasts() {
        for (Object folderId : pendingFolderIds) {
            FolderInfoEntity folder = user.getFolderInfo(((Integer)folderId));
            // The related-folder set is computed once and cached on the folder info, so later
            // flushes reuse it.
            if (folder.otherSet == null) {
                folder.otherSet = folder.getRelatedFolderIds(true);
            }
            changedFolderIds.addAll(folder.otherSet);
        }
        pendingFolderIds.clear();

        // A single list broadcast covers any number of folder-list changes made since the last
        // flush.
        if (folderListDirty) {
            user.getBroadcaster().sendAction("FOLDER_LIST_BROADCAST");
        }

        for (Object folderId : changedFolderIds) {
            Intent intent = new Intent(user.userScopedAction("FOLDER_CONTENT_BROADCAST"));
            intent.setPackage("cz.quamefen.heliosmobile");
            intent.putExtra("FOLDER_ID", (Integer) folderId);
            HeliosMobile.instance.sendBroadcast(intent);
        }

        for (Object key : changedRecordIds) {
            RecordKey rk = (RecordKey) key;
            Intent intent = new Intent(user.userScopedAction("RECORD_ID_BROADCAST"));
            intent.setPackage("cz.quamefen.heliosmobile");
            intent.putExtra("OLD_RECORD_ID", rk.recordId);
            // The NEW_RECORD_ID extra is taken from the key's position field.
            intent.putExtra("NEW_RECORD_ID", rk.position);
            HeliosMobile.instance.sendBroadcast(intent);
        }

        // Resetting the flag and sets means each change is announced at most once per flush.
        folderListDirty = false;
        changedFolderIds.clear();
        changedRecordIds.clear();
    }

    /**
     * Returns the cached store for the folder, or creates one on the writable database from the
     * user's folder info and caches it.
     */
    public final RecordStore getFolder(int folderId) {
        RecordStore recordStore = (RecordStore) folders.get(folderId);
        if (recordStore != null) {
            return recordStore;
        } else {
            FolderInfoEntity folderInfoEntity = user.getFolderInfo(folderId);
            SQLiteDatabase writableDatabase = database;
            recordStore = new RecordStore(writableDatabase, folderInfoEntity, null);
            folders.put(folderId, recordStore);
            return recordStore;
        }
    }
}
