/*
 * Maps one row of wf_action, a workflow action owned by an activity, filled from a server
 * WorkflowAction together with its position in the activity's action list. matches compares the
 * stored values with a fresh WorkflowAction, so WfActivityEntity can tell whether its actions must
 * be rebuilt. The comment and confirmation columns are the ones that UserDatabaseHelper's
 * migrations add to older databases.
 */
package cz.quamefen.heliosmobile.db.user.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.soap.datacontract.WorkflowAction;

@DatabaseTable(tableName = "wf_action")
public class WfActionEntity {
    /**
     * As a foreign field, only the owning activity's id is stored, in the activity_id column.
     */
    @DatabaseField(columnName = "activity_id", foreign = true)
    private WfActivityEntity activity;

    /**
     * The zero-based position in the activity's list. The parent's foreign collection sorts by
     * this column, so actions load in server order.
     */
    @DatabaseField(columnName = "action_order")
    private int action_order;

    /**
     * action_id is the primary key, so each action id can be stored in only one row across all
     * activities.
     */
    @DatabaseField(columnName = "action_id", id = true)
    private int action_id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "comment_enabled")
    private boolean comment_enabled;

    @DatabaseField(columnName = "comment_required")
    private boolean comment_required;

    @DatabaseField(columnName = "comment_description")
    private String comment_description;

    @DatabaseField(columnName = "dont_ask_for_confirmation")
    private boolean dont_ask_for_confirmation;

    @DatabaseField(columnName = "dont_close_form")
    private boolean dont_close_form;

    /**
     * No-arg constructor for ORMLite
     */
    public WfActionEntity() {
    }

    /**
     * Copies every action value from the server object. For example, the third action of a list
     * gets action_order 2.
     */
    public WfActionEntity(WfActivityEntity activity, int action_order, WorkflowAction action) {
        this.activity = activity;
        this.action_order = action_order;

        this.action_id = action.getId();
        this.name = action.getName();
        this.comment_enabled = action.isCommentEnabled();
        this.comment_required = action.isCommentRequired();
        this.comment_description = action.getCommentDescription();
        this.dont_ask_for_confirmation = action.isDontAskForConfirmation();
        this.dont_close_form = action.isDontCloseForm();
    }

    /**
     * Vraci true, pokud tato akce shoduje s parametrem action
     */
    public final boolean matches(WorkflowAction action) {
        // Compares every persisted value except the owner and the order. TextUtils.equals treats
        // two nulls as equal. Order is covered because the caller compares the lists position by
        // position.
        return action_id == action.getId()
                && comment_enabled == action.isCommentEnabled()
                && comment_required == action.isCommentRequired()
                && TextUtils.equals(name, action.getName())
                && TextUtils.equals(comment_description, action.getCommentDescription())
                && dont_ask_for_confirmation == action.isDontAskForConfirmation()
                && dont_close_form == action.isDontCloseForm();
    }

    public int getActionId() {
        return action_id;
    }

    public String getName() {
        return name;
    }

    public boolean isCommentRequired() {
        return comment_required;
    }

    public String getCommentDescription() {
        return comment_description;
    }

    public boolean isDontAskForConfirmation() {
        return dont_ask_for_confirmation;
    }

    public boolean isDontCloseForm() {
        return dont_close_form;
    }

    @Override
    public String toString() {
        return name + "(" + action_id + ")";
    }

    /**
     * A required comment counts as a comment option even when comment_enabled is false.
     */
    public boolean hasCommentOption() {
        return comment_enabled || comment_required;
    }
}
