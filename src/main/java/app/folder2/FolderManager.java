/*
 * Keeps one user's session state: a per-folder RecordStore cache, a worklist fragment for each
 * drawer position, the selected folder id, and broadcast receivers that the constructor registers
 * for user-scoped actions. Record lookups go through getActiveFolderCache and getFolderCache,
 * which create stores lazily and share the user's writable database. getModifiedRecords walks
 * those stores' soft-referenced entries and prunes dead ones, while restoreState rebuilds cached
 * records and fragment back stacks from a saved Bundle. attachFiles copies picked URIs into
 * per-record attachment folders and writes a row for each through the active store.
 * setSelectedFolder notifies the listeners, and markChanged persists the user.
 */
package app.folder2;

import app.constraints.TaskBroadcastReceiver;
import app.data.ActionBarHelper;
import app.data.ListenerMap;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.datastore.RecordState2;
import app.form.BaseRecordFragment;
import app.forms.AttachmentException;
import app.forms.AttachmentListing;
import app.forms.AttachmentStorage;
import app.settings.AppSettings;
import app.sync.SyncBroadcastReceiver;
import app.settings.AllFoldersFragment;
import app.settings.BackStackEntry;
import app.settings.DashboardFragment;
import app.settings.FolderBrowseFragment;
import app.settings.WorklistBaseFragment;
import app.settings.WorklistBrowseFragment;
import app.ui.MainThreadRunnable;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R.string;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.db.user.sync.SyncService;
import cz.quamefen.heliosmobile.printer.PrinterService;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages open record data and user data for single user (Runtime data for single user session)
 *
 */
public final class FolderManager {
    /**
     * The user of this folder manager
     */
    public final UserEntity user;
    /**
     * WorklistBaseFragment of each folder that's currently used
     */
    public final SparseArray fragments = new SparseArray<>();
    /**
     * Folder cache of each folder that's currently used.
     */
    public final SparseArray folderCaches = new SparseArray<>();
    public final ArrayList pending = new ArrayList<>();
    /**
     * ID(_ID) of currently opened folder shown in drawer. Used for every "active folder" property.
     */
    public int selectedFolderId = -1;
    /**
     * List of objects that want to know when change in the selected folder happens
     */
    public final HashSet<ItemChangeListener> listeners = new HashSet<>();

    /**
     * Restored from the "LOCKED" key in restoreState.
     */
    public boolean locked;
    /**
     * Incremented by markChanged just before the user is saved.
     */
    public long changeCounter;
    public AttachmentDownloadService attachmentService;
    public ActionBarHelper receivers;
    public DashboardFragment recordView;
    public PrinterService printerService;
    public SyncService syncService;
    /**
     * Folderless store created by getActiveFolderCache only when the user has no visible folders,
     * then reused on later calls.
     */
    public SubjectDao fallbackFolder;
    public boolean ready;

    /**
     * Registered in the constructor for the user's FOLDER_LIST_BROADCAST action.
     */
    public final TaskBroadcastReceiver folderListReceiver = new TaskBroadcastReceiver(3, this);
    public final ServiceConnectionHandler onFolderChanged = new ServiceConnectionHandler(this, 0);
    public final ServiceConnectionHandler onRecordChanged = new ServiceConnectionHandler(this, 1);
    public final ServiceConnectionHandler onSyncChanged = new ServiceConnectionHandler(this, 2);


    /**
     * Builds the ActionBarHelper with its folder and record listener maps and their two receivers,
     * then registers them and folderListReceiver against the application context. Every action
     * string goes through user.userScopedAction, so each receiver only matches broadcasts built
     * for this user.
     */
    public FolderManager(UserEntity user) {
        this.user = user;
        ActionBarHelper helper = new ActionBarHelper();
        helper.folderListeners = new ListenerMap(11);
        helper.recordListeners = new ListenerMap(11);
        // The helper's listener maps are set before its receivers are created and registered, so a
        // broadcast that arrives right after registration finds them in place.
        SyncBroadcastReceiver folderReceiver = new SyncBroadcastReceiver(helper, 0);
        helper.folderReceiver = folderReceiver;
        SyncBroadcastReceiver recordReceiver = new SyncBroadcastReceiver(helper, 1);
        helper.recordReceiver = recordReceiver;
        Context app = HeliosMobile.instance;
        app.registerReceiver(folderReceiver, new IntentFilter(user.userScopedAction("FOLDER_CONTENT_BROADCAST")));
        app.registerReceiver(recordReceiver, new IntentFilter(user.userScopedAction("RECORD_ID_BROADCAST")));
        receivers = helper;
        HeliosMobile.instance.registerReceiver(folderListReceiver, new IntentFilter(user.userScopedAction("FOLDER_LIST_BROADCAST")));
    }

    /**
     * Returns null when prepareDirectory(false) fails. Throws UnsupportedOperationException, not
     * AttachmentException, when the directory is ready but no file name is known. The URI is
     * basePath joined directly to fileName, with no separator added here.
     */
    public Uri getAttachmentUri(int context) throws AttachmentException {
        AttachmentStorage storage = AttachmentStorage.create(ScopeType.Internal, context, user, null);
        if (storage.prepareDirectory(false)) {
            String fileName = storage.fileName;
            if (fileName == null) {
                throw new UnsupportedOperationException(storage.context.getString(string.attachmentUnknownName));
            }
            return Uri.parse(storage.basePath + fileName);
        }
        return null;
    }

    /**
     * Gathers live records from every folder store, plus new records open in fragments when
     * findOpened is set. A cached record counts only if its key's classRef is LoadMode.DEFAULT.
     * With stripWorklist false, modified stays false, so canEdit alone decides. With it true,
     * PLAIN is forbidden on the record first, which changes the record itself, and a changed first
     * row also qualifies.
     */
    public ArrayList getModifiedRecords(boolean findOpened, boolean stripWorklist) {
        RecordStore cache;
        ArrayList result = new ArrayList();
        for (int i = 0; i < folderCaches.size(); i++) {
            cache = (RecordStore) folderCaches.valueAt(i);

            // Dead keys are collected here and removed only after the loop, so the map is never
            // changed while its entry set is being iterated.
            ArrayList toRemove = new ArrayList();
            ArrayList resultLocal = new ArrayList();

            // The scan and the pruning both run under the store's cacheLock. Results are merged
            // into result only after the lock is released.
            synchronized (cache.cacheLock) {
                for (Map.Entry cacheEntry : cache.entryCache.entrySet()) {
                    DataRecord record = (DataRecord) ((SoftReference) cacheEntry.getValue()).get();
                    if (record != null && !record.isPermanentlyDeleted()) {
                        if (((RecordKey) cacheEntry.getKey()).classRef == LoadMode.DEFAULT) {
                            boolean modified = false;
                            if (stripWorklist) {
                                record.forbidStates(RecordState2.PLAIN);
                                modified = record.mainEntries.isFirstRowChanged() || (record.entries != null && record.entries.isFirstRowChanged());
                            }
                            if (modified || record.canEdit()) {
                                resultLocal.add(record);
                            }
                        }
                    } else {
                        // the record was garbage collected or deleted, drop its cache entry
                        toRemove.add(cacheEntry.getKey());
                    }
                }

                if (toRemove.size() > 0) {
                    for (RecordKey relPair : (ArrayList<RecordKey>) toRemove) {
                        cache.entryCache.remove(relPair);
                    }
                }
            }

            result.addAll(resultLocal);
        }
        if (!findOpened) {
            return result;
        }
        for (int j = 0; j < fragments.size(); j++) {
            // applyPendingState is called on every cached fragment, even though only the returned
            // fragment's new record is used.
            BaseRecordFragment recordFragment = ((WorklistBaseFragment) fragments.valueAt(j)).applyPendingState();
            if (recordFragment != null) {
                RecordEntity rec = recordFragment.getRecordSet();
                if (rec != null && rec.isNew()) {
                    try {
                        // A new RecordEntity that is not a DataRecord is skipped without error.
                        result.add((DataRecord) rec);
                    } catch (ClassCastException e) {}
                }
            }
        }

        return result;
    }

    /**
     * The active store only resolves which folder owns rid. A result of -1 means no folder is
     * known, and the method returns null. Otherwise the record is loaded from that folder's own
     * store in DEFAULT mode.
     */
    public DataRecord getRecord(RecordId rid, int creationMode) {
        SubjectDao cache = getActiveFolderCache();
        int folderId = cache.getFolderId(rid);
        if (folderId == -1)
            return null;

        int recordNumber = rid.getValue();

        return getFolderCache(folderId).loadRecordMode(recordNumber, creationMode, false, null, null, 0, LoadMode.DEFAULT);
    }

    /**
     * Get cached RecordStore. Create and cache if not found.
     */
    public RecordStore getFolderCache(int folderId) {
        // SparseArray.get yields null for an unknown id, which triggers creating a store. The new
        // store is kept, so each folder id maps to a single store for the whole session.
        RecordStore cache = (RecordStore) folderCaches.get(folderId);
        if (cache == null) {
            UserEntity user = this.user;
            VisibleFolderEntity visibleFolder;
            cache = new RecordStore(user.getDatabaseHelper().getWritableDatabase(), (visibleFolder = user.getFolder(folderId)).getFolder(), visibleFolder);
            folderCaches.put(folderId, cache);
        }
        return cache;
    }

    /**
     * First cached folder, else the first visible folder, else a fallback without folder.
     */
    public SubjectDao getActiveFolderCache() {
        // SparseArray keeps keys sorted ascending, so valueAt(0) is the store with the lowest
        // folder id. For example, with stores cached for ids 7 and 3, the store for 3 is returned.
        if (folderCaches.size() > 0)
            return (SubjectDao) folderCaches.valueAt(0);
        
        UserEntity user = this.user;
        VisibleFolderEntity folder = (VisibleFolderEntity) com.google.common.collect.Iterables.getFirst(user.getSortedFolders(), null);
        
        if (folder == null) {
            if (fallbackFolder == null) {
                fallbackFolder = new SubjectDao(user.getDatabaseHelper().getWritableDatabase());
            }
            return fallbackFolder;
        } else {
            // getFolderCache also caches the store it creates, so the next call takes the early
            // return above.
            return getFolderCache(folder.getFolder().getFolderId());
        }
    }

    /**
     * position is a folder id or a special negative code. -2 returns null and caches nothing. -3
     * and -4 get special fragments. Any other value, including -1, gets a FolderBrowseFragment
     * whose FOLDER_ID argument is that value. A created fragment is stored, so later calls return
     * the same instance.
     */
    public WorklistBaseFragment getFolderFragment(int position) {
        WorklistBaseFragment worklistFragment = (WorklistBaseFragment) fragments.get(position);
        WorklistBaseFragment forming = worklistFragment;
        if ( worklistFragment == null) {
            if (position == -2) {
                return null;
            }
            forming = getSpecialFragment(position);
            
            if (forming == null) {
                FolderBrowseFragment fragment = new FolderBrowseFragment();
                Bundle b = new Bundle();
                b.putInt("FOLDER_ID", position);
                fragment.setArguments(b);
                forming = fragment;
            }

            fragments.put(position, forming);
        }
        return forming;
    }

    /**
     * Only -3 and -4 are mapped. Every other position yields null, and the caller falls back to a
     * folder browser.
     */
    private WorklistBaseFragment getSpecialFragment(int position) {
        WorklistBaseFragment fragment = null;
        switch (position) {
            case -3:
                fragment = new WorklistBrowseFragment();
                break;
            case -4:
                fragment = new AllFoldersFragment();
                break;
        }
        return fragment;
    }

    /**
     * Expects both the "ENTITIES" and "FOLDERS" parcelable arrays to be present. Each entity
     * bundle's record number, folder id and template number select the record, which is loaded
     * through its folder's store with mode 2 and then given the bundle's saved state. Records are
     * rebuilt before any folder fragment is touched.
     */
    public void restoreState(Bundle bundle) {
        WorklistBaseFragment fragment;
        RecordId id;
        Parcelable[] arr = bundle.getParcelableArray("ENTITIES");
        int length = arr.length;
        for (int skip = 0; skip < length; ++skip) {
            Bundle entityBundle = (Bundle) arr[skip];
            int i2 = entityBundle.getInt("recordHeader:RECORD_NUMBER");
            int i3 = entityBundle.getInt("recordHeader:FOLDER_ID");
            int templateRecordNumber = entityBundle.getInt("record:TEMPLATE_RECORD_NUMBER");
            getFolderCache(i3).loadRecordMode(i2, 2, true, null, null, templateRecordNumber, LoadMode.DEFAULT).restoreState(entityBundle);
        }

        arr = bundle.getParcelableArray("FOLDERS");
        int i = 0;
        int skip = arr.length;
        while (i < skip) {
            Bundle folderBundle = (Bundle)arr[i];
            String[] labels;
            long[] pointers;
            int[] tmpNames, tmpModes;
            fragment = getFolderFragment(folderBundle.getInt("folder:FOLDER_ID"));
            // Each folder bundle's fragment is fetched or created through getFolderFragment, so
            // restoring also fills the fragments cache.
            fragment.savedHierarchy = folderBundle.getSparseParcelableArray("folder:HIERARCHY_STATE");
            LinkedList stackList = fragment.backStack;
            // The back stack is cleared and then rebuilt from four parallel arrays. The pointers
            // array sets the count, so the other three must be at least as long. For example,
            // pointers {a, b} yield two entries in that order, taking index 0 and then index 1 of
            // each array.
            stackList.clear();
            
            pointers = folderBundle.getLongArray("folder:OPENED_RECORDS_POINTERS");
            tmpNames = folderBundle.getIntArray("folder:BUNDLE_OPENED_RECORDS_TEMPLATE_RECORD_NUMBERS");
            tmpModes = folderBundle.getIntArray("folder:OPENED_RECORDS_NAV_TYPES");
            labels = folderBundle.getStringArray("folder:OPENED_RECORDS_NAV_LABELS");
            
            for (int j = 0; j < pointers.length; ++j) {
                id = new RecordId(true, pointers[j]);
                int viewCode = tmpNames[j];
                stackList.add(new BackStackEntry(id, viewCode, tmpModes[j], labels[j]));
            }
            // Stays null when the bundle holds no "folder:NEW_ENTITY" entry.
            fragment.pendingState = folderBundle.getBundle("folder:NEW_ENTITY");
            ++i;
        }

        selectedFolderId = bundle.getInt("SELECTED_FOLDER_ID");
        locked = bundle.getBoolean("LOCKED");
        // CHECK_CERT defaults to true when absent. It is written to a static setting, not to this
        // manager.
        AppSettings.checkCertificate = bundle.getBoolean("CHECK_CERT", true);
    }

    /**
     * For each URI in order: reserve a new id with nextId("subject"), prepare that id's attachment
     * folder, copy the content in, and write a row. The returned list has one RecordId per URI, in
     * input order. If any URI fails, the exception ends the loop, and rows already written for
     * earlier URIs stay in place.
     */
    public final ArrayList attachFiles(AttachmentListing uris, ScopeType scopeType)
            throws AttachmentException {
        SubjectDao cache = getActiveFolderCache();
        ArrayList records = new ArrayList();

        for (Uri uri : (List<Uri>) uris.items) {
            int recordId = cache.nextId("subject");
            AttachmentStorage storage = AttachmentStorage.create(scopeType, (long) recordId, user, null);
            File file1 = new File(storage.basePath);
            boolean folderCreated;
            if (!file1.exists()) {
                folderCreated = file1.mkdirs();
            } else {
                // An existing folder is emptied first, so only the newly copied file remains
                // beside any subfolders.
                File[] fileList = file1.listFiles();

                for (File file : fileList) {
                    file.delete();
                }

                folderCreated = true;
            }

            Context context = storage.context;
            if (!folderCreated) {
                throw new AttachmentException(context.getString(string.attachmentPrepareFolder));
            }

            String fileName = AttachmentStorage.extractFilename(context, uri);
            if (fileName == null) {
                throw new AttachmentException(context.getString(string.invalidAttachment));
            }
            try {
                // Rejects file names that resolve outside the folder. For example, a name of
                // "../x" canonicalises to the parent directory and fails the prefix test.
                if (!isInsideFolder(file1, new File(storage.basePath + "/" + fileName))) {
                    throw new AttachmentException(context.getString(string.invalidAttachment));
                }
            } catch (IOException pathError) {
                throw new AttachmentException(context.getString(string.invalidAttachment));
            }

            File originalFile = null;
            String scheme = uri.getScheme();
            // Only file and content URIs are accepted. For content URIs originalFile stays null,
            // so the source is never deleted.
            switch (scheme) {
                case "file":
                    originalFile = new File(uri.getPath());
                    break;
                case "content":
                    break;
                default:
                    throw new AttachmentException(context.getString(string.invalidAttachment));
            }

            InputStream destination;

            try {
                // Both schemes are opened through the ContentResolver. A null stream is treated
                // the same as a missing file.
                destination = context.getContentResolver().openInputStream(uri);
                if (destination == null) {
                    throw new AttachmentException(context.getString(string.invalidAttachment));
                }
            } catch (FileNotFoundException notFound) {
                throw new AttachmentException(context.getString(string.invalidAttachment));
            }

            OutputStream fileOutputStream = null;

            try {
                try {
                    fileOutputStream = new FileOutputStream(storage.basePath + "/" + fileName);
                } catch (FileNotFoundException notFound) {
                    throw new AttachmentException(context.getString(string.attachmentWrite));
                }

                byte[] buffer = new byte[1024];

                while (true) {
                    int n;
                    // Copying stops at the first read that returns zero or less, not only at end
                    // of stream (-1).
                    if ((n = destination.read(buffer)) <= 0) {
                        break;
                    }

                    fileOutputStream.write(buffer, 0, n);
                }

                // fileName is set only after the whole copy succeeds, so the row below records it.
                // The source file is deleted only for file URIs when the listing is marked
                // complete.
                storage.fileName = fileName;
                if (uris.isComplete && originalFile != null) {
                    originalFile.delete();
                }
            } catch (IOException writeError) {
                writeError.printStackTrace();
                throw new AttachmentException(context.getString(string.attachmentWriteData));
            } finally {
                // Both streams are closed whatever the outcome. Close failures are swallowed so
                // they cannot hide the earlier exception.
                try {
                    destination.close();
                } catch (IOException ignored) {
                }

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }

            }

            String attachmentId = storage.fileName;

            // The replace statement is shared and reused for every URI, so clearBindings drops the
            // previous iteration's values. Parameters 2 and 3 both receive the stored file name.
            // Parameter 9 is never bound and so executes as NULL.
            SQLiteStatement prepared = cache.getReplaceStatement();
            prepared.clearBindings();
            prepared.bindLong(1, recordId);
            if (attachmentId == null) {
                prepared.bindNull(2);
            } else {
                prepared.bindString(2, attachmentId);
            }

            if (attachmentId == null) {
                prepared.bindNull(3);
            } else {
                prepared.bindString(3, attachmentId);
            }

            prepared.bindLong(4, -2L);
            prepared.bindLong(5, 0L);
            prepared.bindLong(6, -2L);
            prepared.bindLong(7, 0L);
            prepared.bindLong(8, 0L);
            prepared.bindLong(10, 0L);
            prepared.execute();
            records.add(RecordId.fromValue(recordId));
        }
        return records;
    }

    /**
     * Compares canonical paths, with a trailing separator added to the folder. For folder /a/b,
     * the file /a/b/f passes, but /a/bc/f fails even though it shares the text /a/b. The folder
     * path itself also fails.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * The new id is stored before listeners run, so they already see it on this manager. Listeners
     * are called only when the id changes or forceUpdate is set. They must not add to or remove
     * from listeners during the callback, because the HashSet is being iterated.
     */
    public void setSelectedFolder(int newFolderId, boolean forceUpdate) {
        int oldId = selectedFolderId;
        selectedFolderId = newFolderId;
        if (forceUpdate || oldId != newFolderId) {
            for (ItemChangeListener listener : listeners) {
                listener.onItemChanged(newFolderId, oldId, forceUpdate);
            }
        }
        // Runs on every call, changed or not. Selecting -4 cancels only record error
        // notifications, and -3 cancels the workflow notification.
        switch (selectedFolderId) {
            case -4:
            case -3:
                cancelServiceNotification(selectedFolderId == -4);
        }
    }

    /**
     * With onlyIfInstantPush false, sync always starts. With it true, sync starts only if the user
     * has instant sync. Returns whether startSync was called.
     */
    public boolean submitRecords(List recordList, boolean forceSend, boolean onlyIfInstantPush) {
        if (!onlyIfInstantPush || user.isInstantSync()) {
            user.getBroadcaster().startSync(recordList, forceSend, false);
            return true;
        }
        return false;
    }

    /**
     * Send broadcast to remove the record error notification or the workflow notification
     * @param recordsOnly true to cancel only the record error notification
     */
    private void cancelServiceNotification(boolean recordsOnly) {
        Intent intent;
        if (recordsOnly) {
            intent = new Intent("CANCEL_ERROR_NOTIFICATION");
            // Restricting the broadcast to the app's package keeps other apps from receiving it.
            intent.setPackage("cz.quamefen.heliosmobile");
            intent.putExtra("CANCEL_ONLY_RECORD_ERRORS", true);
        } else {
            intent = new Intent("CANCEL_WF_NOTIFICATION");
            intent.setPackage("cz.quamefen.heliosmobile");
        }

        HeliosMobile.instance.sendBroadcast(intent);
    }

    /**
     * The counter is bumped before saving. A failed save is ignored here, and the counter still
     * advances.
     */
    public void markChanged() {
        changeCounter += 1L;
        saveUser();
    }

    /**
     * Writes the user row and then posts MainThreadRunnable(1) to the main looper, so callers on
     * any thread trigger that work on the UI thread. On SQLException nothing is posted and false
     * is returned.
     */
    public boolean saveUser() {
        try {
            HeliosMobile.getDatabaseHelper().getUserDao().update(user);
            (new Handler(Looper.getMainLooper())).post(new MainThreadRunnable(1));
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

}
