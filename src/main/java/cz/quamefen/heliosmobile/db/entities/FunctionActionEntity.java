/*
 * Links a function to one workflow action id in the function_action table; FunctionEntity creates
 * one row for each action id it receives.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "function_action")
public class FunctionActionEntity {

	@DatabaseField(generatedId = true)
	private int function_action_id;

	@DatabaseField(columnName = "function_id", foreign = true)
	private FunctionEntity parentFunction;

	@DatabaseField(columnName = "action_id", canBeNull = false)
	private int action_id;

	/**
	 * No-argument constructor used by ORMLite when loading rows.
	 */
	public FunctionActionEntity() {}	
	
	public FunctionActionEntity(FunctionEntity parentFunction, int actionId) {
		this.parentFunction = parentFunction;
		this.action_id = actionId;
	}

}
