/*
 * Runs one record action on a RecordBase, chosen by an integer code, usually posted to run later
 * as BarcodeResultHandler does with code 0. The codes cover saving, permanent deletion, closing
 * the cursor, moving the data to a newly loaded record, and restoring a deleted record. Other
 * codes clear status or lock, with or without reloading stored entries. Most branches end by
 * syncing record.form and calling getOffset. The submitRecords calls pass an empty list with both
 * flags true.
 */
package app.barcode;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordEntity;
import app.datastore.RecordState2;
import app.folder2.FolderManager;
import app.folder2.RecordStore;
import app.form.RecordBase;
import app.sync.FolderRecords;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.Map;

public final class ScanActionRunnable implements Runnable {
    public final int action;
    public final RecordBase target;

    public ScanActionRunnable(RecordBase target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        // These states are used only by the restore branches, codes 4 and 5.
        RecordState2 existing = RecordState2.EXISTING;
        RecordState2 deleted = RecordState2.DELETED;
        RecordBase record = this.target;
        switch (this.action) {
            case 0:
                // If validation fails, nothing is saved and no error is raised here.
                if (record.validateRelations()) {
                    record.saveRecord(0, false, false);
                }

                return;
            case 1:
                // The form data is deleted before the record is unregistered.
                record.form.deletePermanently();
                record.unregisterRecord();
                return;
            case 2:
                record.closeCursor();
                return;
            // Loads a fresh DataRecord using markers 0 and 1 and the current record count, then
            // copies the current form into it. The old record is deleted only after the copy is
            // synced and the record has been renumbered to the new id.
            case 3: {
                RecordStore sp = record.getFolderProvider();
                DataRecord lastRecord = record.form;
                int firstPageMarker = 0;
                int lastPageMarker = 1;
                int count = record.getRecordCount();
                LoadMode loadMode = LoadMode.DEFAULT;
                DataRecord record2 = sp.loadRecordDefault(firstPageMarker, lastPageMarker, count, loadMode);
                record2.copyFrom(lastRecord);
                record2.sync();
                record.changeRecordNumber(record2.id);
                lastRecord.deletePermanently();
                FolderManager man = HeliosMobile.instance.session;
                FolderRecords[] folderRecords = new FolderRecords[0];
                man.submitRecords(kotlin.collections.ArraysKt.toList(folderRecords), true, true);
                record.unregisterRecord();
                return;
            }
            case 4: {
                RecordEntity entity = record.form;
                // requireState is called with DELETED before any flag is changed, and the record
                // is then marked existing again.
                entity.requireState(deleted);
                entity.deleted = false;
                entity.permanentlyDeleted = true;
                entity.state = existing;
                record.form.clearStatus();
                record.form.sync();
                record.getOffset();
                // The flag is read again after clearStatus and sync, so their effect on it decides
                // whether records are submitted.
                if (record.form.permanentlyDeleted) {
                    FolderManager man = HeliosMobile.instance.session;
                    FolderRecords[] folderRecords = new FolderRecords[0];
                    man.submitRecords(kotlin.collections.ArraysKt.toList(folderRecords), true, true);
                }

                return;
            }
            // Same restore as code 4, but instead of submitting, it reloads the main entries and
            // any detail entries.
            case 5: {
                RecordEntity entity = record.form;
                entity.requireState(deleted);
                entity.deleted = false;
                entity.permanentlyDeleted = true;
                entity.state = existing;
                record.form.clearStatus();
                DataRecord frec2 = record.form;
                app.datastore.RecordStore mainEntries = frec2.mainEntries;
                Iterable fieldKeys = frec2.getFieldKeys();
                Map defaults = frec2.getDefaults();
                LoadMode mode = frec2.loadMode;
                // Main entries reload with field keys and defaults and no comparator; detail
                // entries reload with the mapping and comparator. Both use the record's own load
                // mode.
                mainEntries.reload(fieldKeys, defaults, null, mode);
                app.datastore.RecordStore entries = frec2.entries;
                if (entries != null) {
                    entries.reload(null, frec2.getMapping(), frec2.getComparator(), mode);
                }

                frec2.sync();
                record.getOffset();
                return;
            }
            case 6: {
                // Clears status with setStatus(0, null); clearStatus runs only for records not
                // permanently deleted.
                record.form.setStatus(0, null);
                RecordEntity entity = record.form;
                if (!entity.permanentlyDeleted) {
                    entity.clearStatus();
                }

                record.form.sync();
                record.getOffset();
                return;
            }
            case 7: {
                // Like code 6, but clearStatus is unconditional and the entries are reloaded
                // before the sync.
                record.form.setStatus(0, null);
                record.form.clearStatus();
                DataRecord frec2 = record.form;
                app.datastore.RecordStore mainEntries = frec2.mainEntries;
                Iterable fieldKeys = frec2.getFieldKeys();
                Map defaults = frec2.getDefaults();
                LoadMode mode = frec2.loadMode;
                mainEntries.reload(fieldKeys, defaults, null, mode);
                app.datastore.RecordStore entries = frec2.entries;
                if (entries != null) {
                    entries.reload(null, frec2.getMapping(), frec2.getComparator(), mode);
                }

                frec2.sync();
                record.getOffset();
                return;
            }
            case 8: {
                // Codes 8 and 9 mirror codes 6 and 7, resetting the lock id to 0 instead of the
                // status.
                record.form.setLockId(0);
                RecordEntity entity = record.form;
                if (!entity.permanentlyDeleted) {
                    entity.clearStatus();
                }

                record.form.sync();
                record.getOffset();
                return;
            }
            case 9: {
                record.form.setLockId(0);
                record.form.clearStatus();
                DataRecord frec2 = record.form;
                app.datastore.RecordStore mainEntries = frec2.mainEntries;
                Iterable fieldKeys = frec2.getFieldKeys();
                Map defaults = frec2.getDefaults();
                LoadMode mode = frec2.loadMode;
                mainEntries.reload(fieldKeys, defaults, null, mode);
                app.datastore.RecordStore entries = frec2.entries;
                if (entries != null) {
                    entries.reload(null, frec2.getMapping(), frec2.getComparator(), mode);
                }

                frec2.sync();
                record.getOffset();
                return;
            }
            case 10: {
                // Changes no status or lock; it only clears, reloads the entries and syncs.
                record.form.clearStatus();
                DataRecord frec2 = record.form;
                app.datastore.RecordStore mainEntries = frec2.mainEntries;
                Iterable fieldKeys = frec2.getFieldKeys();
                Map defaults = frec2.getDefaults();
                LoadMode mode = frec2.loadMode;
                mainEntries.reload(fieldKeys, defaults, null, mode);
                app.datastore.RecordStore entries = frec2.entries;
                if (entries != null) {
                    entries.reload(null, frec2.getMapping(), frec2.getComparator(), mode);
                }

                frec2.sync();
                record.getOffset();
                return;
            }
            default:
                // Every other code, including negative ones, saves and syncs the record.
                record.saveAndSync();
        }
    }
}
