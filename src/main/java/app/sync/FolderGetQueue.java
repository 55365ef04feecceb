/*
 * Worker pool whose SyncWorker2 threads fetch record pages; fetched GetData is combined into
 * pendingData, which lock2 guards.
 */
package app.sync;

import cz.quamefen.heliosmobile.soap.datacontract.GetData;

public final class FolderGetQueue extends WorkerPool
{
    public final SyncContext context;
    public final Object lock2 = new Object();
    public GetData pendingData;

    public FolderGetQueue(SyncContext context, int threadCount)
    {
        super(threadCount);
        this.context = context;
    }

    @Override
    public final SyncWorker2 createWorker()
    {
        return new SyncWorker2(this);
    }
}
