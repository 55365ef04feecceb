/*
 * One FolderPutQueue work item: the folder to load, the sequence the server request starts from,
 * and the record ids that narrow it.
 */
package app.sync;

import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

public final class FolderLoadJob
{
    public final VisibleFolderEntity folder;
    public final long sequence;
    public final FolderRecords ids;

    public FolderLoadJob(VisibleFolderEntity folder, long sequence, FolderRecords ids)
    {
        this.folder = folder;
        this.sequence = sequence;
        this.ids = ids;
    }
}
