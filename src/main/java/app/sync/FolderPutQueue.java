/*
 * Worker pool whose SyncWorker2 threads load folder data page by page; recordOnly is passed into
 * each write task and decides whether workflow activities are saved.
 */
package app.sync;

public final class FolderPutQueue extends WorkerPool
{
    public final SyncContext context;
    public final boolean recordOnly;

    public FolderPutQueue(SyncContext context, int threadCount, boolean recordOnly)
    {
        super(threadCount);
        this.context = context;
        this.recordOnly = recordOnly;
    }

    @Override
    public final SyncWorker2 createWorker()
    {
        return new SyncWorker2(this);
    }
}
