/*
 * execute picks one of two modes from records. With null, the server's change list first updates
 * the user's folders, and then each changed folder the user can see is queued for loading from its
 * newest stored timestamp. With a list, each FolderRecords becomes one get request, and the
 * combined reply becomes write tasks. Both modes then flush the write queue, stamp the user's last
 * sync time and statistics, and save the user row.
 */
package app.sync;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import cz.quamefen.heliosmobile.soap.datacontract.GetData;

import app.datastore.NodeIndex;
import app.config.ConfigurationException;
import app.folder2.FolderRecordsTask;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.TimeZone;

/**
 * Download sync. Without a record list it asks the server what changed since the device's last
 * sync and loads each changed folder page by page; with one it loads just those records. Worker
 * threads fetch, and the write queue stores the results in transactions.
 */
public class SyncContext extends FolderSyncBase {
    /**
     * The number of workers each queue gets; both modes use it.
     */
    public static final int WORKER_COUNT = 3;

    public final SyncStats stats = new SyncStats();
    public final PendingWriteQueue writeQueue = new PendingWriteQueue(this);
    /**
     * Set once the result is stored; later flushes post no progress.
     */
    public boolean notified;
    /**
     * FolderRecords to load, or null for everything changed since the last sync.
     */
    public Collection records;

    public SyncContext(UserEntity user, boolean confirmDeletes, boolean notifyUi, Collection records) {
        super(user, confirmDeletes, notifyUi);
        this.records = records;
    }

    /**
     * Takes over the records of a later queued sync. A sync of everything absorbs any list.
     */
    public final void merge(SyncContext other) {
        // Since null means everything, a null on either side makes the merged sync load
        // everything. Otherwise the set union drops duplicates: lists {A, B} and {B, C} become {A,
        // B, C}, in no fixed order.
        if (records == null || other.records == null) {
            records = null;
        } else {
            HashSet union = new HashSet(records);
            union.addAll(other.records);
            records = union;
        }
    }

    @Override
    public void execute() throws ConfigurationException, MobileServiceFaultException {
        stats.startTime = System.nanoTime();
        // Full mode means the user has never synced. It is decided here, before the sync time is
        // updated at the end.
        stats.fullMode = user.getLastSync() == null;
        // The service client reports its request metrics into stats.
        helper.client.metrics = stats;
        if (records == null) {
            GetData changes = helper.client.getDataSince(helper.initializationId, helper.login, helper.password);
            user.updateFolders(changes.getFoldersMap(), null, database, this);
            // Each folder is loaded from the newest record timestamp it holds.
            NodeIndex stored = new NodeIndex(user, queries);
            FolderPutQueue loads = new FolderPutQueue(this, WORKER_COUNT, true);
            for (FolderData folder : changes.getFolders()) {
                VisibleFolderEntity visibleFolder = user.getFolder(folder.getFolderId());
                // Folders the server lists but the user has no visible folder for are skipped.
                if (visibleFolder != null) {
                    TimestampPair since = (TimestampPair) stored.nodesByFolder.get(folder.getFolderId());
                    // A folder with nothing stored yet starts from 0.
                    loads.enqueue(new FolderLoadJob(visibleFolder, since != null ? since.current : 0, null));
                }
            }
            loads.runToCompletion();
        } else {
            FolderGetQueue gets = new FolderGetQueue(this, WORKER_COUNT);
            for (Object item : records) {
                FolderRecords folderRecords = (FolderRecords) item;
                gets.enqueue(new GetRequest(folderRecords.folderId, folderRecords));
            }
            gets.runToCompletion();
            // pendingData stays null when no reply was collected; in that case no write task is
            // queued.
            if (gets.pendingData != null) {
                ArrayList tasks = new ArrayList();
                for (FolderData folder : gets.pendingData.getFolders()) {
                    tasks.add(new FolderRecordsTask(getFolder(folder.getFolderId()), folder.getRecords(), true, this));
                }
                writeQueue.enqueue(tasks);
            }
        }
        // The final flush runs in both modes, so any results still queued are stored before the
        // sync time is set.
        writeQueue.flush(true);
        stats.totalTime = System.nanoTime() - stats.startTime;
        // The sync is stamped in the device's default time zone only after the writes, so an
        // exception earlier in execute leaves the previous sync time in place.
        user.setLastSync(DateTime.now(TimeZone.getDefault()));
        user.setLastSyncStats(stats.buildReport(user));
        try {
            HeliosMobile.getDatabaseHelper().getUserDao().update(user);
        } catch (SQLException e) {
            // Rethrown unchecked because execute declares only the configuration and fault
            // exceptions.
            throw new RuntimeException(e);
        }
        // Set last, so only a sync that got this far is marked.
        notified = true;
    }
}
