/*
 * FolderGetQueue work item: a folder id and the records to fetch.
 */
package app.sync;

public final class GetRequest {
    public GetRequest(int i, FolderRecords ff) {
        folderId = i;
        folder = ff;
    }

    public final int folderId;
    public final FolderRecords folder;
}
