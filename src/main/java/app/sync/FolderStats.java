/*
 * Per-folder totals added by SyncStats.recordFolder: seconds, job count and bytes.
 */
package app.sync;

public final class FolderStats
{
    public final int folderId;
    public double processTime;
    public double waitTime;
    public int count;
    public long bytes;

    public FolderStats(int folderId)
    {
        this.folderId = folderId;
    }
}
