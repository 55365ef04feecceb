/*
 * Worker loop for a WorkerPool. It takes jobs one at a time until the queue is empty or the pool
 * has failed. A GetRequest job fetches all record pages for a folder and merges them into the
 * FolderGetQueue's shared pendingData. A FolderLoadJob fetches folder data page by page from the
 * job's sequence and hands each page's write tasks to the context's PendingWriteQueue. Each worker
 * has its own SoapClient whose metrics go to the shared SyncStats. Any exception is recorded on
 * the pool, and every worker calls finishWorker when it exits.
 */
package app.sync;

import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.dao.WfActivityDao;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.GetData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import app.config.ConfigurationException;
import app.folder2.FolderRecordsTask;
import app.folder2.RecordStore;
import app.soap.MobileServiceClient;
import app.soap.MobileServiceErrorCode;
import app.soap.SoapClient;

import java.util.ArrayList;
import java.util.Objects;

public final class SyncWorker2 implements Runnable
{
    // 0 = načítání záznamů (GetRequest), 1 = načítání pořadače (FolderLoadJob)
    public int kind;
    public WorkerPool owner;
    public final WorkerPool queue;
    public final SoapClient client;

    public SyncWorker2(FolderGetQueue owner)
    {
        this(owner, owner.context.user, owner.context.stats);
        // The general constructor runs first; owner keeps the typed pool that handleTask casts
        // back for its mode.
        kind = 0;
        this.owner = owner;
    }

    public SyncWorker2(FolderPutQueue owner)
    {
        this(owner, owner.context.user, owner.context.stats);
        kind = 1;
        this.owner = owner;
    }

    public SyncWorker2(WorkerPool queue, UserEntity user, SyncStats stats)
    {
        this.queue = queue;
        client = new SoapClient(user);
        // Each worker's client reports its metrics into the one shared SyncStats.
        client.client.metrics = stats;
    }

    public final void handleTask(Object task) throws ConfigurationException, MobileServiceFaultException, java.sql.SQLException
    {
        switch (kind) {
            case 0: {
                GetRequest request = (GetRequest) task;
                int folderId = request.folderId;
                FolderRecords records = request.folder;
                // The first call passes no tag; each returned partial tag requests the next page,
                // which is merged into the first GetData until no tag comes back.
                GetData data = client.getRecords(folderId, records, null);
                while (data.getPartialTag() != null) {
                    data.getRecordCount();
                    data.merge(client.getRecords(folderId, records, data.getPartialTag()));
                }
                FolderGetQueue getQueue = (FolderGetQueue) owner;
                // The first worker to finish stores its GetData and later ones merge into it, so
                // the pool ends with one combined result.
                synchronized (getQueue.lock2) {
                    GetData pending = getQueue.pendingData;
                    if (pending != null) {
                        pending.merge(data);
                    } else {
                        getQueue.pendingData = data;
                    }
                }
                return;
            }
            default: {
                FolderLoadJob job = (FolderLoadJob) task;
                long sequence = job.sequence;
                FolderInfoEntity folder = job.folder.getFolder();
                FolderRecords ids = job.ids;
                Objects.toString(ids);
                String partialTag = null;
                // One page per iteration: partialTag is null for the first request and is set from
                // each response.
                do {
                    FolderPutQueue putQueue = (FolderPutQueue) owner;
                    // Checked before every page, so a failure in another worker stops this folder
                    // early; pages already enqueued stay queued.
                    if (putQueue.hasFailed()) {
                        return;
                    }
                    int folderId = folder.getFolderId();
                    GetData data;
                    try {
                        data = client.client.getDataForFolderSince(client.initializationId, client.login,
                                client.password, folderId, sequence, ids, partialTag);
                    } catch (MobileServiceFaultException ex) {
                        // Only an identification fault is retried, once, after identify()
                        // refreshes the login; a second fault of any kind propagates.
                        if (ex.getCodeEnum() != MobileServiceErrorCode.Identification) {
                            throw ex;
                        }
                        // Po chybě identifikace se přihlásit znovu a požadavek zopakovat.
                        client.identify();
                        data = client.client.getDataForFolderSince(client.initializationId, client.login,
                                client.password, folderId, sequence, ids, partialTag);
                    }
                    data.getRecordCount();
                    partialTag = data.getPartialTag();
                    ArrayList list = new ArrayList();
                    boolean recordOnly = putQueue.recordOnly;
                    SyncContext context = putQueue.context;
                    // The workflow task goes into the list before the records task, and flush runs
                    // tasks in queue order, so workflow activities are written first.
                    if (recordOnly && folder.isWorkflow()) {
                        WfActivityDao dao = context.user.getDatabaseHelper().getWfActivityDao();
                        list.add(new WorkflowSaveTask(dao, data));
                    }
                    RecordStore store = context.getFolder(folder.getFolderId());
                    ArrayList<RecordData> records = data.getFolder().getRecords();
                    // A page with no records adds no FolderRecordsTask.
                    if (!records.isEmpty()) {
                        list.add(new FolderRecordsTask(store, records, recordOnly, context));
                    }
                    if (folder.isWorkflow()) {
                        context.addChangedFolder(-3);
                    }
                    // enqueue empties the list and may run a flush on this worker thread before
                    // the next page is requested.
                    context.writeQueue.enqueue(list);
                } while (partialTag != null);
                return;
            }
        }
    }

    @Override
    public final void run()
    {
        while (true) {
            // Once any worker has recorded a failure, this one takes no further jobs.
            if (queue.hasFailed())
                break;

            Object job;
            // The poll happens under the pool lock, and an empty queue ends the worker instead of
            // waiting; jobs added after a worker exits are not picked up by it.
            synchronized (queue.lock) {
                job = queue.queue.poll();
                if (job == null)
                    break;
            }

            try {
                handleTask(job);
            } catch (Exception ex) {
                // The exception is stored on the pool instead of ending the thread; the hasFailed
                // check at the top of the loop then decides whether to continue.
                queue.setFailure(ex);
            }
        }

        // Reached on every exit from the loop, whether the queue ran out or a failure was seen.
        queue.finishWorker();
    }
}
