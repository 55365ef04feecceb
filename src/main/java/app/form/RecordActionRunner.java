/*
 * Applies the outcome of a record action in one of two ways, chosen by kind. Kinds 0, 3 and 5 run
 * a DatabaseUpdateTask of kind 2, 1 and 0 inside a store transaction and mark the form pending.
 * Every other kind loads the workflow record at the position and copies its revision into the
 * form. It then clears the status, syncs the form, deletes the loaded record, detaches the form
 * and submits an empty record list to the session. Kind 2 and the default branch also require the
 * EXISTING state and make the form read-only.
 */
package app.form;

import app.datastore.RecordState2;
import app.folder2.RecordStore;
import app.sync.FolderRecords;
import app.folder2.FolderManager;
import app.datastore.RecordEntity;
import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Applies the result of a record action to the form and the local folder store.
 *
 */
public final class RecordActionRunner implements Runnable {

    public final int kind;

    public final RecordBase owner;

    /**
     * Used as the subject id of the move for transaction kinds, and passed to loadWorkflowRecord
     * for the others.
     */
    public final int position;

    /**
     * @param owner    owner form
     * @param position position of the record in the folder store
     * @param kind     action to run
     */
    public RecordActionRunner(RecordBase owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        final RecordState2 state2 = RecordState2.EXISTING;
        final int position = this.position;
        final RecordBase record = this.owner;
        final RecordStore store;
        final RecordEntity form;
        switch (this.kind) {
            case 0:
                store = record.getFolderProvider();
                DatabaseUpdateTask updateTask = new DatabaseUpdateTask(record, store, position, 2);
                store.runInTransaction(updateTask);
                // Set only after runInTransaction returns.
                record.form.pending = true;
                return;

            case 1:
                RecordEntity poolRecord = record.getFolderProvider().loadWorkflowRecord(position);
                form = record.form;
                // The revision is copied before deletePermanently removes the loaded record.
                form.revision = poolRecord.revision;
                form.clearStatus();
                record.form.sync();
                poolRecord.deletePermanently();
                // Kind 1 closes the form through requestClose; the other loading kinds only
                // unregister the record.
                record.requestClose();
                FolderManager poolManager = HeliosMobile.instance.session;
                FolderRecords[] poolFolders = new FolderRecords[0];
                // listOf on an empty array yields an empty list, so no folder records are passed.
                poolManager.submitRecords(kotlin.collections.CollectionsKt.listOf(poolFolders), true, true);
                return;

            case 2:
                RecordEntity workflowRecord = record.getFolderProvider().loadWorkflowRecord(position);
                form = record.form;
                form.revision = workflowRecord.revision;
                // Unlike kinds 1 and 4, this branch forces the EXISTING state and marks the form
                // read-only before syncing.
                form.requireState(state2);
                form.readOnly = true;
                record.form.clearStatus();
                record.form.sync();
                workflowRecord.deletePermanently();
                record.unregisterRecord();
                FolderManager folderManager = HeliosMobile.instance.session;
                FolderRecords[] records = new FolderRecords[0];
                folderManager.submitRecords(kotlin.collections.CollectionsKt.listOf(records), true, true);
                return;

            case 3:
                store = record.getFolderProvider();
                DatabaseUpdateTask moveTask = new DatabaseUpdateTask(record, store, position, 1);
                store.runInTransaction(moveTask);
                record.form.pending = true;
                return;

            case 4:
                RecordEntity pipelineRecord = record.getFolderProvider().loadWorkflowRecord(position);
                form = record.form;
                form.revision = pipelineRecord.revision;
                form.clearStatus();
                record.form.sync();
                pipelineRecord.deletePermanently();
                record.unregisterRecord();
                FolderManager pipelineManager = HeliosMobile.instance.session;
                FolderRecords[] pipelineFolders = new FolderRecords[0];
                pipelineManager.submitRecords(kotlin.collections.CollectionsKt.listOf(pipelineFolders), true, true);
                return;

            case 5:
                store = record.getFolderProvider();
                DatabaseUpdateTask storeTask = new DatabaseUpdateTask(record, store, position, 0);
                store.runInTransaction(storeTask);
                record.form.pending = true;
                return;

            default:
                RecordEntity mobileRecord = record.getFolderProvider().loadWorkflowRecord(position);
                form = record.form;
                form.revision = mobileRecord.revision;
                form.requireState(state2);
                form.readOnly = true;
                record.form.clearStatus();
                record.form.sync();
                mobileRecord.deletePermanently();
                record.unregisterRecord();
                FolderManager session = HeliosMobile.instance.session;
                FolderRecords[] folders = new FolderRecords[0];
                session.submitRecords(kotlin.collections.CollectionsKt.listOf(folders), true, true);
                return;
        }
    }
}
