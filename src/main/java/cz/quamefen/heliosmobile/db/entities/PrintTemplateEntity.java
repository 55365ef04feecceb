/*
 * Stores one print template offered for a folder: its backend template id and name, linked to the
 * owning FolderInfoEntity.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.soap.datacontract.IdName;

@DatabaseTable(tableName = "print_template")
public class PrintTemplateEntity {

	@DatabaseField(generatedId = true)
	private int print_template_id;

	@DatabaseField(columnName = "folder_info_id", foreign = true)
	private FolderInfoEntity parentFolderInfo;

	@DatabaseField
	private int heg_template_id;

	@DatabaseField(columnName = "name")
	private String name;

	public PrintTemplateEntity() {}	
	
	public PrintTemplateEntity(IdName template, FolderInfoEntity parentFolder) {
		this.parentFolderInfo = parentFolder;
		// Keeps the backend template id, which is separate from the generated row id.
		this.heg_template_id = template.getId();
		this.name = template.getName();
	}

	public final String getName() {
		return name;
	}

	public final int getHegTemplateId() {
		return heg_template_id;
	}
	
	@Override
	public final String toString() {
		// Formats as "name(id)", e.g. "Invoice(5)".
		return name + "(" + heg_template_id + ")";
	}

}
