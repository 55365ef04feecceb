/*
 * Stores one function of a folder, together with its form tabs and workflow action links, built
 * from FunctionData sent by the service. The data constructor creates every child FormTabEntity
 * and FunctionActionEntity in memory and passes one relation map to every tab, so relation columns
 * spread over several tabs can share a relation entity. getTabs copies the foreign collection into
 * a cached list the first time it is called.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.db.dao.FunctionDao;
import cz.quamefen.heliosmobile.soap.datacontract.ColumnType;
import cz.quamefen.heliosmobile.soap.datacontract.FunctionData;
import cz.quamefen.heliosmobile.soap.datacontract.RelationInfo;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(daoClass = FunctionDao.class, tableName = "function")
public class FunctionEntity {

	@DatabaseField(columnName = "function_id", generatedId = true)
	private int function_id;

	@DatabaseField(columnName = "folder_info_id", foreign = true)
	private FolderInfoEntity parentFolderInfo;

	@DatabaseField(columnName = "order")
	protected int order;

	@DatabaseField(columnName = "function_number")
	private int function_number;

	@DatabaseField
	private String name;

	@DatabaseField
	private boolean invisible;

	@ForeignCollectionField
	private Collection<FormTabEntity> formTabs;

	/**
	 * Cached copy of formTabs filled by getTabs; once built it is returned unchanged.
	 */
	public ArrayList tabList;

	@ForeignCollectionField
	private Collection<FunctionActionEntity> actions;

	public FunctionEntity() {}	

	public FunctionEntity(FunctionData function, FolderInfoEntity parentFolder, HashMap dict_attrType, int order) {
		this.parentFolderInfo = parentFolder;
		this.order = order;
		this.function_number = function.getId();
		this.name = function.getName();
		this.invisible = function.isInvisible();
		this.formTabs = new ArrayList<FormTabEntity>();
		// Without a form template the function gets no tabs, but its actions are still recorded.
		UdfTemplate formTemplate = function.getFormTemplate();
		if (formTemplate != null) {
			// Table column count of the form template, handed to each tab.
			int columns = formTemplate.getTableColumns();
			HashMap dict_relation = new HashMap();
			Map<String, ColumnType> typeInfoDict = function.getTypesMap();
			Map<String, RelationInfo> relations = function.getRelationsMap();
			for (UdfTemplate.Tab tab : formTemplate.getTabs()) {
				this.formTabs.add(new FormTabEntity(tab, this, columns, dict_relation, relations, typeInfoDict, dict_attrType));
			}
		}
		this.actions = new ArrayList<FunctionActionEntity>();
		// Each workflow action id becomes a link row owned by this function.
		for (Integer actionId : function.getWfActions()) {
			this.actions.add(new FunctionActionEntity(this, (int)actionId));
		}
	}

	public final int getFunctionNumber() {
		return function_number;
	}

	public final String getFunctionName() {
		return name;
	}

	public final Collection<FormTabEntity> getTabs() {
		// Built once from the foreign collection, so later changes to formTabs do not show up in
		// the returned list.
		if (this.tabList == null) {
			this.tabList = new ArrayList<FormTabEntity>(this.formTabs);
		}
		return this.tabList;
	}
	
	public final Collection<FunctionActionEntity> getActions() {
		return this.actions;
	}

	public final boolean isInvisible() {
		return this.invisible;
	}

}
