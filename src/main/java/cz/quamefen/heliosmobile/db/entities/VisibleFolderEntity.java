/*
 * ORMLite-persisted link between a user and a folder, unique per pair, holding record template id
 * strings, form split ratios and an ordered folder template. The full constructor builds the
 * template from the folder's default items or, when there are none, from its visible editable tab
 * items; the no-arg constructor serves ORMLite loading. Record template ids are parsed lazily and
 * cached until applyFolderData sees record_templates change.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.db.dao.VisibleFolderDao;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@DatabaseTable(daoClass = VisibleFolderDao.class, tableName = "visible_folder")
public class VisibleFolderEntity {

	@DatabaseField(columnName = "visible_folder_id", generatedId = true)
	private int visible_folder_id;

	/**
	 * uniqueCombo on both user and folder makes the pair unique rather than each column alone;
	 * foreignAutoRefresh loads the referenced row when this one is read.
	 */
	@DatabaseField(columnName = "user_id", uniqueCombo = true, foreign = true, foreignAutoRefresh = true)
	private UserEntity user;

	@DatabaseField(columnName = "folder_info_id", uniqueCombo = true, foreign = true, foreignAutoRefresh = true)
	private FolderInfoEntity folder;

	@DatabaseField(columnName = "record_templates")
	private String record_templates;

	@DatabaseField(columnName = "other_record_templates")
	private String other_record_templates;

	@DatabaseField(columnName = "master_form_ratio")
	private Float master_form_ratio;

	@DatabaseField(columnName = "entries_form_ratio")
	private Float entries_form_ratio;

	@ForeignCollectionField(orderColumnName = "order")
	Collection<FolderTemplateItemEntity> folderTemplate;

	public VisibleFolderEntity() {

	}

	public VisibleFolderEntity(UserEntity user, FolderInfoEntity folder, String record_templates, String other_record_templates) {
		this.user = user;
		this.folder = folder;
		this.record_templates = record_templates;
		this.other_record_templates = other_record_templates;
		this.folderTemplate = new ArrayList<>();
		// Each default item is wrapped in a new item owned by this entity.
		for (FolderTemplateItemEntity item : this.folder.defaultFolderTemplate) {
			folderTemplate.add(new FolderTemplateItemEntity(item, this));
		}
		if (folderTemplate.size() == 0) {
			// Tab groups must be initialised before primaryTabGroup is read below.
			folder.initFormTabGroups();
			// Bez výchozí šablony se použijí viditelné editovatelné položky záložek složky.
			int order = 1;
			ArrayList tabs = (ArrayList) folder.primaryTabGroup.formTabs;
			ArrayList<FormTabItemEntity> items = FormTabItems.filterVisibleItems(tabs);
			for (FormTabItemEntity item : items) {
				if (item.getColumn().isEditable()) {
					// order rises only for kept items, so three editable items get 1, 2 and 3 with
					// no gaps.
					folderTemplate.add(new FolderTemplateItemEntity(item, this, order++));
				}
			}
		}
	}

	public Collection<FolderTemplateItemEntity> getFolderTemplate() {
		return folderTemplate;
	}

	public List getRecordTemplateIds() {
		// Example: "3,7" gives [3, 7], while null or empty gives an empty list; a part that is not
		// a plain integer, such as " 7", makes parseInt throw.
		if (recordTemplateIds == null) {
			List<Integer> list = new ArrayList<>();
			if (!TextUtils.isEmpty(record_templates)) {
				String[] recordTemplateIds = record_templates.split(",");
				for (String id : recordTemplateIds) {
					list.add(Integer.parseInt(id));
				}
			}
			recordTemplateIds = Collections.unmodifiableList(list);
		}
		return recordTemplateIds;
	}

	public List recordTemplateIds;

	public Float getMasterFormRatio() {
		return master_form_ratio;
	}

	public Float getEntriesFormRatio() {
		return entries_form_ratio;
	}

	public void setMasterFormRatio(Float master_form_ratio) {
		this.master_form_ratio = master_form_ratio;
	}

	public void setEntriesFormRatio(Float entries_form_ratio) {
		this.entries_form_ratio = entries_form_ratio;
	}

	@Override
	public String toString() {
		return folder == null ? "[null]" : folder.getFolderName();
	}

	public final FolderInfoEntity getFolder() {
		return folder;
	}

	public String getCombinedTemplates() {
		// Example: "1,2" with "5" gives "1,2,5"; if one side is empty the other is returned as is,
		// which may be null.
		if (TextUtils.isEmpty(record_templates)) {
			return other_record_templates;
		} else if (TextUtils.isEmpty(other_record_templates)) {
			return record_templates;
		} else {
			return record_templates + "," + other_record_templates;
		}
	}

	public boolean applyFolderData(FolderData folderData) {
		String newRecTempl = folderData.getRecordTemplates();
		String newOtherRecTempl = folderData.getOtherRecordTemplates();
		// Only a change in record_templates clears the cached ids, since the cache is built from
		// that string alone.
		boolean changed = !TextUtils.equals(newRecTempl, record_templates);
		record_templates = newRecTempl;
		if (changed) {
			recordTemplateIds = null;
		}
		boolean otherChanged = !TextUtils.equals(newOtherRecTempl, other_record_templates);
		other_record_templates = newOtherRecTempl;
		// Non-short-circuit | returns true if either string changed; both have already been
		// assigned at this point.
		return changed | otherChanged;
	}
}
