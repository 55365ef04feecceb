/*
 * Holds the state of one relation tab: the relation entity, the visible folders grouped under it,
 * and a label and table model built lazily. The label prefers customLabel, then the relation's own
 * label, then the first folder's name, and the result is cached. The model is created on first
 * request from the first folder's record store.
 */
package app.ui2;

import app.datastore.RecordId;
import app.folder2.RecordStore;
import app.table.FolderTableModel;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.ArrayList;

/**
 * One relation tab of a record form: the relation, the folders grouped under it and the table
 * model of the related records of the current record.
 */
public final class RelationRecord {
    public final RelationTabEntity relationTab;
    public final ArrayList folders = new ArrayList<>();
    /** Resolved icon, cleared when the folders change. */
    public Integer iconId;
    /** Label built from the relation and its folders, cleared when the folders change. */
    public String cache;
    /** Label that tells apart tabs sharing one label. */
    public String customLabel;
    public FolderTableModel model;
    public RecordId recordId;

    public RelationRecord(RelationTabEntity relationTab, VisibleFolderEntity folder, RecordId recordId) {
        this.relationTab = relationTab;
        this.folders.add(folder);
        this.recordId = recordId;
    }

    public String getLabel() {
        if (customLabel != null) {
            return customLabel;
        }
        if (cache == null) {
            // Falls back to the first folder's name; the constructor always adds one folder, so
            // index 0 exists.
            cache = relationTab.getLabel() != null ? relationTab.getLabel() : ((VisibleFolderEntity) folders.get(0)).getFolder().getFolderName();
        }
        return cache;
    }

    /** The folders of the tab. */
    public ArrayList getFolders() {
        // Builds a new list of the underlying folder entities, so changes to it do not touch the
        // tab's own folders.
        ArrayList list = new ArrayList<>();
        for (Object folder : folders) {
            list.add(((VisibleFolderEntity) folder).getFolder());
        }
        return list;
    }

    /** The model over the related records, built on first use. */
    public FolderTableModel getModel() {
        if (model == null) {
            // The database comes from the first folder's cached store, although the model is given
            // all of the tab's folders.
            RecordStore store = HeliosMobile.instance.session.getFolderCache(((VisibleFolderEntity) folders.get(0)).getFolder().getFolderId());
            model = new FolderTableModel(store.database, folders, null, null, relationTab);
            // Set only when the model is built; a later change of recordId does not reach a model
            // that already exists.
            model.recordSelection = recordId;
        }
        return model;
    }
}
