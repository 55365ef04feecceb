/*
 * Maps one row of wf_activity, a workflow activity, together with its ordered list of actions. The
 * server constructor fills every field and numbers the actions by list position. updateFrom
 * reconciles a stored entity with fresh server data: it changes the name and worklist flag
 * individually, but it rebuilds the whole action list if any action differs. WfActivityDao decides
 * whether to write based on that method's result.
 */
package cz.quamefen.heliosmobile.db.user.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.db.user.dao.WfActivityDao;
import cz.quamefen.heliosmobile.soap.datacontract.WorkflowAction;
import cz.quamefen.heliosmobile.soap.datacontract.WorkflowActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * daoClass makes ORMLite's getDao return WfActivityDao for this entity, which is what
 * UserDatabaseHelper.getWfActivityDao relies on.
 */
@DatabaseTable(tableName = "wf_activity", daoClass = WfActivityDao.class)
public class WfActivityEntity {
    /**
     * Both the id column mapping and WfActivityDao.queryForIdList use this column name.
     */
    public static final String ACTIVITY_ID = "activity_id";

    @DatabaseField(columnName = ACTIVITY_ID, id = true)
    private int activity_id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "hide_from_worklist")
    private boolean hide_from_worklist;

    /**
     * The actions are loaded eagerly with the activity and sorted by action_order.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "action_order")
    private Collection<WfActionEntity> actions;

    /**
     * No-arg constructor for ORMLite
     */
    public WfActivityEntity() {
    }

    /**
     * Builds the actions in a plain ArrayList that is not persisted. They reach the database only
     * when WfActivityDao.create inserts them one by one.
     */
    public WfActivityEntity(WorkflowActivity data) {
        this.activity_id = data.getId();
        this.name = data.getName();
        this.hide_from_worklist = data.isHideFromWorklist();

        this.actions = new ArrayList<>();

        ArrayList<WorkflowAction> actions = data.getActions();
        for (int i = 0; i < actions.size(); i++) {
            this.actions.add(new WfActionEntity(this, i, actions.get(i)));
        }
    }

    public Collection<WfActionEntity> getActions() {
        return actions;
    }

    public int getActivityId() {
        return activity_id;
    }

    /**
     * Updates current WF by fields from data if necessary
     *
     * @return true if WF was updated
     */
    public boolean updateFrom(WorkflowActivity data) {
        // Each field is replaced only if it differs, so the result is true exactly when something
        // changed. WfActivityDao uses it to skip unneeded writes.
        boolean updated = false;

        if (!TextUtils.equals(name, data.getName())) {
            this.name = data.getName();
            updated = true;
        }

        if (hide_from_worklist != data.isHideFromWorklist()) {
            this.hide_from_worklist = data.isHideFromWorklist();
            updated = true;
        }

        // Update actions
        boolean updateActions = actions.size() != data.getActions().size();

        // The sizes are equal here, so next() always has an element. The lists are compared by
        // position: for example, stored [A, C] against server [A, B] differs at the second
        // position and triggers a rebuild.
        if (!updateActions) {
            Iterator<WorkflowAction> dataAction = data.getActions().iterator();
            for (WfActionEntity action : actions) {
                if (!action.matches(dataAction.next())) {
                    updateActions = true;
                    break;
                }
            }
        }

        if (updateActions) {
            updated = true;
            // The rebuild replaces every action instead of patching single ones, and renumbers
            // action_order from zero to match the new server order.
            actions.clear();

            ArrayList<WorkflowAction> dataActions = data.getActions();
            for (int i = 0; i < dataActions.size(); i++) {
                actions.add(new WfActionEntity(this, i, dataActions.get(i)));
            }
        }

        return updated;
    }

    @Override
    public String toString() {
        return name + "(" + activity_id + ")";
    }

    public String getName() {
        return name;
    }
}
