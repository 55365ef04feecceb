/*
 * Persists a tab that shows a relation from another folder. The constructor copies labels and
 * flags from server tab info and keeps only the folder id and relation name in temporary public
 * fields. resolveReferences must then run to swap these for the folder entity and the
 * RelationEntity found in that folder's primary or secondary tab group. addTo relies on that
 * resolved relation when it registers a column with a join manager.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.util.SparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.table.FolderTableModelJoinManager;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.soap.datacontract.RelationTabInfo;

@DatabaseTable(tableName = "relation_tab")
public class RelationTabEntity {

    /* (PK) auto-generated */
    @DatabaseField(generatedId = true)
    private int relation_tab_id;

    @DatabaseField
    private String label;

    @DatabaseField(columnName = "order")
    private int order;

    @DatabaseField(columnName = "dont_group")
    private boolean dont_group;

    /*
     * true => relace se hleda v sekundarni skupine zalozek
     * false => relace se hleda v primarni skupine zalozek
     */
    @DatabaseField
    private boolean from_entry;

    /**
     * When saved, ORMLite creates the referenced relation row if it has no id yet, and refreshes
     * it on load; the link uses relation_id.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "relation_id")
    protected RelationEntity relation;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private FolderInfoEntity folder;

    /**
     * Stored in folder_info_id without auto-refresh, so after loading only the id of this folder
     * is filled in.
     */
    @DatabaseField(columnName = "folder_info_id", foreign = true)
    private FolderInfoEntity parentFolderInfo;

    public String tmpRelationName;
    public int tmpFolderId;

    public final RelationEntity getRelation() {
        return relation;
    }

    public RelationTabEntity() {
        //empty constructor for ORM
    }


    public RelationTabEntity(RelationTabInfo relation, RelationTabInfo.TabFolderInfo folderInfo, FolderInfoEntity parentFolderInfo) {

        this.parentFolderInfo = parentFolderInfo;

        // Folder-level values override relation-level ones: a null folder label falls back to the
        // relation label, and folder order 0 falls back to the relation order, so 0 and 3 give 3.
        // dont_group is set if either side sets it.
        this.label = folderInfo.getLabel() == null ? relation.getLabel() : folderInfo.getLabel();
        this.tmpRelationName = relation.getName();
        this.from_entry = relation.isFromEntry();
        this.dont_group = relation.isDontGroup() || folderInfo.isDontGroup();
        this.order = folderInfo.getOrder() == 0 ? relation.getOrder() : folderInfo.getOrder();
        this.tmpFolderId = folderInfo.getId();
    }

    public final void resolveReferences(SparseArray mobileFolders) {
        this.folder = (FolderInfoEntity) mobileFolders.get(tmpFolderId);
        if (this.folder == null) {
            // An unknown folder id aborts with a localized message that includes the tab label and
            // the id.
            throw new RuntimeException(HeliosMobile.instance.getString(
                    2131755541,
                    label, tmpFolderId));
        }

        // The id is kept locally for the error message below because the field is zeroed first.
        int folderId = tmpFolderId;
        tmpFolderId = 0;

        EntityIndex formTabGroup;

        if (from_entry) {
            // The tab groups are initialised before either group is read; from_entry chooses the
            // secondary group, otherwise the primary one.
            folder.initFormTabGroups();
            formTabGroup = folder.secondaryTabGroup;

        } else {
            folder.initFormTabGroups();
            formTabGroup = folder.primaryTabGroup;
        }

        this.relation = formTabGroup.getRelationByName(tmpRelationName);

        if (this.relation == null) {
            throw new RuntimeException(HeliosMobile.instance.getString(
                    2131755542,
                    label, folderId, tmpRelationName));
        }

        // The name is cleared only after a successful lookup; on failure both the exception and
        // the retained name identify the relation.
        this.tmpRelationName = null;
    }

    public final FolderInfoEntity getFolder() {
        return folder;
    }

    public final int getRelationTabId() {
        return relation_tab_id;
    }

    public final String getLabel() {
        return label;
    }

    public final Integer getOrder() {
        // A stored order of 0 reads back as null, meaning no explicit order.
        return order == 0 ? null : order;
    }

    public final boolean isDontGroup() {
        return dont_group;
    }

    public final boolean isFromEntry() {
        return from_entry;
    }

    public final void addTo(FolderTableModelJoinManager joinManager) {
        // A relation found in the primary group is always added; one from the secondary group is
        // added only when the join manager already holds subject columns.
        boolean addColumn = !from_entry || !joinManager.subjectColumns.isEmpty();
        if (addColumn) {
            joinManager.addRelationColumn(relation, from_entry);
        }
    }

}
