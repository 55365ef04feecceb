/*
 * Join row linking a template entity to a folder info entity; the two foreign columns form a
 * unique combination, so the same pair cannot be stored twice.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "folder_template_entity_folder_relation")
public class FolderTemplateEntityFolderRelationEntity {
    @DatabaseField(generatedId = true)
    private int entity_folder_relation_id;

    @DatabaseField(foreign = true, uniqueCombo = true, columnName = "folder_template_entity_id")
    private FolderTemplateEntityEntity folderTemplateEntity;

    /**
     * The folder is auto-created on insert and auto-refreshed on load, so getFolder returns a
     * populated folder rather than only an id holder.
     */
    @DatabaseField(foreign = true, uniqueCombo = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "folder_info_id")
    private FolderInfoEntity folder;

    public FolderTemplateEntityFolderRelationEntity(FolderTemplateEntityEntity entity, FolderInfoEntity folder) {
        folderTemplateEntity = entity;
        this.folder = folder;
    }

    /**
     * ORMLite needs the no-argument constructor to build rows when reading.
     */
    public FolderTemplateEntityFolderRelationEntity() {
    }

    public final FolderInfoEntity getFolder() {
        return folder;
    }
}
