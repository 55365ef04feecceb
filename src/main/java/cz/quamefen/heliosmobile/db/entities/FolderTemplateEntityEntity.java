/*
 * Persists a tree of template entities converted from the service contract, where each row may
 * point to a parent row and owns relation rows to folder info entities. fromContract converts a
 * contract entity and its parent chain, reusing results by contract id through a caller-supplied
 * SparseArray so that a shared parent becomes one object. The contract's folder ids wait in
 * pendingFolderIds until resolveFolders turns them into relation rows, using a map of folder
 * entities and walking up the parent chain. getFolderList then exposes the stored relations
 * through a cached Guava transform with IdParser(9).
 */
package cz.quamefen.heliosmobile.db.entities;

import android.util.SparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.db.dao.FolderTemplateEntityDao;
import cz.quamefen.heliosmobile.soap.datacontract.FolderTemplateEntity;
import app.parse.IdParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(daoClass = FolderTemplateEntityDao.class, tableName = "folder_template_entity")
public class FolderTemplateEntityEntity {
    @DatabaseField(columnName = "folder_template_entity_id", generatedId = true)
    private int folder_template_entity_id;

    @DatabaseField
    private String column;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignColumnName = "folder_template_entity_id")
    protected FolderTemplateEntityEntity parent_entity;

    @DatabaseField
    private boolean from_entry;

    @DatabaseField
    private Integer dyn_relation_number;

    @DatabaseField
    private boolean right_side;

    @ForeignCollectionField
    private Collection<FolderTemplateEntityFolderRelationEntity> folders;

    /**
     * Holds contract folder ids between fromContract and resolveFolders; null means that nothing
     * is pending, either because nothing was set or because the ids were already resolved.
     */
    public ArrayList pendingFolderIds;
    /**
     * Cached on the first getFolderList call and never rebuilt, so later changes to folders are
     * not reflected here.
     */
    public List folderList;

    // Converts a contract entity once per id; already converted entities are reused from the map
    public static FolderTemplateEntityEntity fromContract(FolderTemplateEntity source, SparseArray resultMap) {
        FolderTemplateEntityEntity result = (FolderTemplateEntityEntity) resultMap.get(source.getId());
        if (result != null) {
            return result;
        }
        // The generated id stays 0 until the DAO inserts the row.
        result = new FolderTemplateEntityEntity(0);
        result.column = source.getColumn();
        result.from_entry = source.isFromEntry();
        result.dyn_relation_number = source.getDynRelation();
        result.right_side = source.isRightSide();
        result.pendingFolderIds = source.getFolders();

        FolderTemplateEntity parent = source.getParentEntity();
        if (parent != null) {
            // The parent goes through the same map, so several children of one contract parent
            // share a single converted object.
            result.parent_entity = FolderTemplateEntityEntity.fromContract(parent, resultMap);
        }

        // Registered under the contract id so that later calls for the same id return this
        // instance instead of converting again.
        resultMap.put(source.getId(), result);
        return result;
    }

    public FolderTemplateEntityEntity() {
    }

    public FolderTemplateEntityEntity(int ignored) {
    }

    public final String getColumn() {
        return column;
    }

    public final int getId() {
        return folder_template_entity_id;
    }

    public final Integer getDynRelationNumber() {
        return dyn_relation_number;
    }

    public final List getFolderList() {
        if (folderList == null) {
            // Needs folders to be non-null, which it is once loaded by the ORM or filled by
            // resolveFolders. Lists.transform returns a lazy view, so IdParser runs on each
            // element access.
            ArrayList arrayList = new ArrayList(folders);
            folderList = com.google.common.collect.Lists.transform(arrayList, new IdParser(9));
        }
        return folderList;
    }

    public final Collection<FolderTemplateEntityFolderRelationEntity> getFolders() {
        return folders;
    }

    public final FolderTemplateEntityEntity getParentEntity() {
        return parent_entity;
    }

    public final boolean isFromEntry() {
        return from_entry;
    }

    public final boolean isRightSide() {
        return right_side;
    }

    public final void resolveFolders(SparseArray folderEntities) {
        if (pendingFolderIds == null) {
            return;
        }

        // Replaces any previous folders collection with a fresh list built only from the pending
        // ids.
        folders = new ArrayList();

        for (Integer iteratedId : (ArrayList<Integer>) pendingFolderIds) {
            FolderInfoEntity visibleFolder = (FolderInfoEntity) folderEntities.get(iteratedId.intValue());
            // Ids missing from folderEntities are skipped silently; for example, pending ids [3,
            // 7] with only 3 mapped yield one relation.
            if (visibleFolder != null) {
                folders.add(new FolderTemplateEntityFolderRelationEntity(this, visibleFolder));
            }
        }

        // Clearing the ids marks this entity as resolved, so repeated calls and revisits through
        // children return early at the null check.
        pendingFolderIds = null;

        FolderTemplateEntityEntity parentEntity = parent_entity;
        if (parentEntity != null) {
            // Resolves up the parent chain so that every ancestor also gets its folder relations.
            parentEntity.resolveFolders(folderEntities);
        }
    }
}
