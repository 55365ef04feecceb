/*
 * Links either a relation or a dynamic relation to a related folder; each data constructor sets
 * only one of the two parents and leaves the other null.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "related_folder")
public class RelatedFolderEntity {
	
	@DatabaseField(generatedId = true)
	private int related_folder_id;
	
	@DatabaseField(columnName = "relation_id", uniqueCombo = true, foreign = true)
	private RelationEntity parentRelation;
	
	@DatabaseField(columnName = "dyn_relation_id", uniqueCombo = true, foreign = true)
	private DynRelationEntity parentDynRelation;

	/**
	 * Saving a link also creates the folder row when it is not yet stored, and loading a link
	 * refreshes the folder, so getFolderId can read the folder id without a separate query.
	 */
	@DatabaseField(columnName = "folder_info_id", foreignAutoCreate = true, foreignAutoRefresh = true, uniqueCombo = true, foreign = true)
	private FolderInfoEntity relatedFolder;
	
	public RelatedFolderEntity() {
	}	
	
	public RelatedFolderEntity(RelationEntity parentRelation, FolderInfoEntity relatedFolder) {
		this.parentRelation = parentRelation;
		this.relatedFolder = relatedFolder;
	}

	public RelatedFolderEntity(DynRelationEntity parentDynRelation, FolderInfoEntity relatedFolder) {
		this.parentDynRelation = parentDynRelation;
		this.relatedFolder = relatedFolder;
	}

	public final int getFolderId() {
		return relatedFolder.getFolderId();
	}
	
	public final FolderInfoEntity getRelatedFolder() {
		return this.relatedFolder;
	} 
}
