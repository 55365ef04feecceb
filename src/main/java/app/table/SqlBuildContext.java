/*
 * Finds or makes the join manager for each template entity of a row query, and turns a column name
 * into its qualified form through a manager made only when first needed. getJoinManager walks up
 * the parent chain recursively, so every parent is resolved before its child. It shares the id
 * table, the key table and the ordered list held in lookup, context and data. qualifyColumn only
 * works on a column's context, whose source is the lazy manager.
 */
package app.table;

import android.util.SparseArray;

import cz.quamefen.heliosmobile.db.entities.FolderTemplateEntityEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What FolderTableModel builds a row query from. The query's own context holds its join managers:
 * data the list of them in join order, lookup those of each template entity by id, context those of
 * each join key, source the root manager. The context of one column holds data its template item,
 * lookup the manager of its template entity, context the query's context and source a kotlin.Lazy
 * that makes the manager of the item's relation (FactoryLambda kind 0) when a filter needs it.
 */
public final class SqlBuildContext {
    public Object data;
    public Object lookup;
    public Object context;
    public Object source;

    /**
     * The manager of a template entity, made on first use under the manager of its parent entity
     * (the root for none). Managers with equal join keys are one manager, as in FactoryLambda.
     */
    public FolderTableModelJoinManager getJoinManager(FolderTemplateEntityEntity template) {
        if (template == null) {
            return (FolderTableModelJoinManager) this.source;
        }
        SparseArray managers = (SparseArray) this.lookup;
        FolderTableModelJoinManager manager = (FolderTableModelJoinManager) managers.get(template.getId());
        if (manager == null) {
            ArrayList list = (ArrayList) this.data;
            HashMap byKey = (HashMap) this.context;
            // Java evaluates the arguments left to right, so the parent's manager is added first
            // and the child's number is read afterwards. For example, with an empty list and a new
            // entity B under a new entity A, A gets number 1 and B gets 2.
            manager = new FolderTableModelJoinManager(template, getJoinManager(template.getParentEntity()), list.size() + 1);
            FolderTableModelJoinKey key = FolderTableModelJoinManager.getJoinKey(manager);
            FolderTableModelJoinManager known = (FolderTableModelJoinManager) byKey.get(key);
            // A new manager whose key matches a known one is dropped. The list does not grow, so
            // the numbers of managers that are kept stay 1, 2, 3 and so on.
            if (known != null) {
                manager = known;
            } else {
                byKey.put(key, manager);
                list.add(manager);
            }
            // The id is mapped even when the manager was reused, so the key is looked up only once
            // per template.
            managers.put(template.getId(), manager);
        }
        return manager;
    }

    /**
     * A column's context: the given column of the record the item's relation points to, joined
     * into the query on first use.
     */
    public String qualifyColumn(String column) {
        // The first getValue makes the relation's manager and adds its join. Later calls reuse
        // that manager.
        FolderTableModelJoinManager manager = (FolderTableModelJoinManager) ((kotlin.Lazy) this.source).getValue();
        manager.addColumn(column, false);
        return manager.qualifiedColumn(column, false);
    }
}
