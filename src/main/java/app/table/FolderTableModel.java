/*
 * Builds and runs the SQLite query behind a folder table, plus an optional footer query of column
 * sums. buildRowSet turns each template item into a select expression and a filter clause through
 * per-template join managers. It then writes the FROM and JOIN text, then the WHERE text: folder
 * visibility, the column filters, pre, user and post filters, and an optional restriction to the
 * selected parent record. ORDER BY comes last. The footer query reuses the same FROM/WHERE/ORDER
 * text. filterCondition is the user filter that saveState and restoreState carry in a Bundle. As a
 * ProgressListener, the model registers once per folder with the sync manager and refreshes on any
 * progress.
 */
package app.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import app.data.ActionBarHelper;
import app.datastore.RecordId;
import app.filter.FilterCondition;
import app.filter2.FilterEditor;
import app.sync.ProgressListener;
import grid.ColumnCell;
import grid.PreloadedCursors;


import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class FolderTableModel extends BaseTableSource implements ProgressListener {
    /**
     * A Guava Lists.transform view over columns rather than a copy, so its elements are recomputed
     * from columns on each access.
     */
    public final List folders;
    public final FilterCondition preFilter;
    public final FilterCondition postFilter;
    public final RelationTabEntity relationTab;
    /**
     * When relationTab is set, rows must match this parent record. A null value or a value of 0
     * makes the query match nothing.
     */
    public RecordId recordSelection;
    public FilterCondition filterCondition;

    public FolderTableModel(SQLiteDatabase db, List folders, FilterCondition preCondition, FilterCondition postCondition, RelationTabEntity relationTab) {
        // The base class gets the first folder's template, so folders must not be empty; get(0) on
        // an empty list throws.
        super(db, folders, ((VisibleFolderEntity) folders.get(0)).getFolderTemplate());
        this.relationTab = relationTab;
        this.folders = com.google.common.collect.Lists.transform(this.columns, new TypeDispatcher(1));
        this.preFilter = preCondition;
        this.postFilter = postCondition;
    }

    @Override
    public final Collection getEntities() {
        // Only the first folder's template marks are returned.
        return ((FolderInfoEntity) this.folders.get(0)).getFolderTemplateMarkList();
    }

    @Override
    public final void onProgress(int progress) {
        // The progress value is ignored: every report refreshes the table with false.
        this.onDataRefreshed(false);
    }

    @Override
    public final PreloadedCursors buildRowSet(ColumnCell[] cells) {
        // queryParts holds the select expressions in item order. The footer builder exists only
        // when flagged is set.
        ArrayList queryParts = new ArrayList();
        StringBuilder footerBuilder = null;
        if (this.flagged) {
            footerBuilder = new StringBuilder();
        }

        StringBuilder whereBuilder = new StringBuilder();
        // The shared context keeps the main join manager in source and, in data, the list of extra
        // join managers that is read back after the item loop.
        SqlBuildContext joins = new SqlBuildContext();
        joins.data = new ArrayList<>();
        joins.lookup = new SparseArray<>();
        joins.context = new HashMap<>();
        joins.source = new FolderTableModelJoinManager(this.columns);

        for (int index = 0; index < this.items.size(); ++index) {
            FolderTemplateItemEntity item = (FolderTemplateItemEntity) this.items.get(index);
            FolderTableModelJoinManager tab = joins.getJoinManager(item.getTemplateEntity());
            // A template whose manager has no folders yields NULL in both queries, so column
            // positions stay aligned with cells.
            if (!tab.hasFolders()) {
                queryParts.add("NULL");
                if (footerBuilder != null) {
                    if (footerBuilder.length() == 0) {
                        footerBuilder.append("SELECT ");
                    } else {
                        footerBuilder.append(",");
                    }

                    footerBuilder.append("NULL");
                }
                continue;
            } else {
                ColumnCell column = cells[index];
                // Bundles the item, its manager, the shared joins and a lazily created value from
                // FactoryLambda for the filter editor's callbacks.
                SqlBuildContext formulaContext = new SqlBuildContext();
                formulaContext.data = item;
                formulaContext.lookup = tab;
                formulaContext.context = joins;
                formulaContext.source = kotlin.LazyKt.lazy(new FactoryLambda(0, formulaContext));
                FilterEditor filter = column.filterEditor;
                ColumnNameMatcher matcher = filter != null ? filter.createTransformer(formulaContext) : null;
                String expression;
                String displayExpression = null;
                // The expression comes from the first case that applies: the filter editor's
                // transformer, then a dynamic relation, then an attribute, then a plain relation.
                if (matcher != null) {
                    expression = matcher.value;
                } else if (item.getDynRelation() != null) {
                    DynRelationEntity dynRelation = item.getDynRelation();
                    boolean reference = item.isRelationReference();
                    if (item.isFromEntry()) {
                        tab.addColumn("object_id", true);
                    }
                    tab.dynRelations.add(dynRelation);
                    // The dynamic relation gets an alias built from "ds". Reference items select
                    // reference_subjektu and the rest select nazev_subjektu.
                    String alias = tab.appendDynRelationAlias(dynRelation, "ds");
                    expression = alias + "." + (reference ? "reference_subjektu" : "nazev_subjektu");
                } else if (item.isAttribute()) {
                    AttributeEntity attribute = item.getAttribute();
                    boolean fromEntry = item.isFromEntry();
                    tab.addColumn(attribute.getColumnName(), fromEntry);
                    expression = tab.qualifiedColumn(attribute.getColumnName(), fromEntry);
                    // A hidden attribute selects NULL. In SQLite the bracketed name after "(NULL)"
                    // acts as a column alias, which cannot appear inside WHERE or SUM, so the
                    // filter and footer use the bare "(NULL)".
                    if (item.getAttribute().isHidden()) {
                        expression = "(NULL)  [" + item.getColumn().getColumnName() + "]";
                        displayExpression = "(NULL)";
                    }
                } else {
                    RelationEntity relation = item.getRelation();
                    boolean reference = item.isRelationReference();
                    boolean fromEntry = item.isFromEntry();
                    tab.addRelationColumn(relation, fromEntry);
                    String qualified = tab.qualifiedColumn(relation.getColumnName(), fromEntry);
                    // The relation column is added to the manager and then resolved through its
                    // alias to the related subject's reference or name.
                    expression = tab.aliasSpec.columnFor(qualified, relation) + (reference ? ".reference_subjektu" : ".nazev_subjektu");
                }

                queryParts.add(expression);
                List templateFilter = filter != null ? filter.getOptions(formulaContext) : null;
                if (templateFilter != null) {
                    // Option columns from the filter editor follow the item's expression, so
                    // queryParts can hold more entries than cells.
                    queryParts.addAll(templateFilter);
                }

                displayExpression = displayExpression != null ? displayExpression : expression;
                // Column filter clauses go into whereBuilder directly, with no separator added
                // here.
                whereBuilder.append(column.getFilterClause(displayExpression, formulaContext));
                if (footerBuilder != null) {
                    // Only attributes have a type, so relation columns always sum to NULL. For
                    // example, an Integer attribute becomes SUM(IFNULL(expr,0)), while the entry's
                    // "cislo_radky" gives NULL. A "cislo_radky" that is not from the entry is
                    // still summed.
                    FieldType sqlType = null;
                    if (item.isAttribute()) {
                        sqlType = item.getAttribute().getType2();
                    }

                    // only numeric columns other than the row number are summed in the footer
                    String sqlExpression = sqlType != FieldType.Integer && sqlType != FieldType.Number || item.isFromEntry() && "cislo_radky".equals(item.getColumn().getColumnName())
                            ? "NULL"
                            : ("SUM(IFNULL(" + displayExpression + ",0))");
                    // The first footer part gets the SELECT prefix and later parts get a comma, so
                    // footer columns follow the same order as the row columns.
                    if (footerBuilder.length() == 0) {
                        footerBuilder.append("SELECT ");
                    } else {
                        footerBuilder.append(",");
                    }

                    footerBuilder.append(sqlExpression);
                }
            }
        }

        FolderTableModelJoinManager tab = (FolderTableModelJoinManager) joins.source;
        // Columns the main manager needs are appended after the item expressions.
        appendColumns(queryParts, tab, cells);
        List folderList = this.folders;
        FilterCondition condition = this.preFilter;
        // The pre, user and post filters are appended in that fixed order, each directly after
        // what came before.
        if (condition != null) {
            whereBuilder.append(condition.toSql(folderList, tab.aliasSpec, tab.subjectAlias(), tab.memberAlias()));
        }

        condition = this.filterCondition;
        if (condition != null) {
            whereBuilder.append(condition.toSql(folderList, tab.aliasSpec, tab.subjectAlias(), tab.memberAlias()));
        }

        condition = this.postFilter;
        if (condition != null) {
            whereBuilder.append(condition.toSql(folderList, tab.aliasSpec, tab.subjectAlias(), tab.memberAlias()));
        }

        RelationTabEntity relationTab = this.relationTab;
        if (relationTab != null) {
            // The relation tab registers its needs on the main manager before join columns are
            // applied.
            relationTab.addTo(tab);
        }

        // Every manager finishes applying its join columns before any FROM or JOIN text is
        // written.
        FolderTableModelJoinManager.applyJoinColumns(tab);

        ArrayList joinManagers = (ArrayList) joins.data;
        for (FolderTableModelJoinManager joinManager : (ArrayList<FolderTableModelJoinManager>) joinManagers) {
            FolderTableModelJoinManager.applyJoinColumns(joinManager);
        }

        StringBuilder joinSql = new StringBuilder();
        joinSql.append(" FROM " + tab.selectColumns());
        tab.appendSubjectJoin(joinSql, false);
        HashSet subjectColumns = tab.subjectColumns;
        // The entry join is written only when subject columns were requested, which the relation
        // restriction below depends on.
        if (!subjectColumns.isEmpty()) {
            tab.appendEntryJoin(joinSql);
        }

        tab.appendDynRelationJoins(joinSql);
        // The main manager is marked joined before the extra managers write their joins.
        tab.joined = true;
        for (FolderTableModelJoinManager templateEntry : (ArrayList<FolderTableModelJoinManager>) joinManagers) {
            templateEntry.appendJoins(joinSql);
        }

        // The always-true start lets every following clause begin with AND.
        joinSql.append(" WHERE 1=1");
        if (tab.hasFolders()) {
            String subjectAlias = tab.subjectAlias();
            // The main manager and the extra managers pass different flag sets to
            // buildVisibilityClause.
            String folderFilterClause = FolderTableModelJoinManager.buildVisibilityClause(tab.containedFolders, subjectAlias, false, false, true, true);
            joinSql.append(folderFilterClause);
        }

        for (FolderTableModelJoinManager templateEntry : (ArrayList<FolderTableModelJoinManager>) joinManagers) {
            if (templateEntry.hasFolders()) {
                String alias = templateEntry.subjectAlias();
                String clause = FolderTableModelJoinManager.buildVisibilityClause(templateEntry.containedFolders, alias, false, true, false, true);
                joinSql.append(clause);
            }
        }

        joinSql.append(whereBuilder);
        // With a parent record, rows must have the relation column equal to its value, and the "@"
        // column equal to the non-sub class id when required. For example, value 42 on the member
        // path adds AND <member>.[col]=42.
        if (relationTab != null) {
            RecordId currentRecordId = this.recordSelection;
            if (currentRecordId != null && currentRecordId.getValue() != 0) {
                RelationEntity relation = relationTab.getRelation();
                // The entry table is not in FROM when no subject columns were joined, so the match
                // runs in a subquery over record_number, which is closed further down.
                if (relationTab.isFromEntry() && subjectColumns.isEmpty()) {
                    joinSql.append(" AND " + tab.memberAlias() + ".record_number IN (SELECT " + tab.entryAlias() + ".record_number FROM " + tab.buildFolderTable(relation) + " WHERE " + tab.entryAlias() + ".deleted<>1");
                }

                joinSql.append(" AND ");
                joinSql.append(relationTab.isFromEntry() ? tab.entryAlias() + ".[" : tab.memberAlias() + ".[");
                joinSql.append(relation.getColumnName() + "]=" + this.recordSelection.getValue());
                if (relation.isNonsubIdColRequired()) {
                    joinSql.append(" AND ");
                    joinSql.append(relationTab.isFromEntry() ? tab.entryAlias() + ".[@" : tab.memberAlias() + ".[@");
                    joinSql.append(relation.getColumnName() + "]=" + this.recordSelection.getNonsubClassId());
                }

                if (relationTab.isFromEntry() && subjectColumns.isEmpty()) {
                    joinSql.append(")");
                }
            } else {
                // no parent record selected: match nothing
                joinSql.append(" AND 1=2 ");
            }
        }

        // ORDER BY is added to joinSql, so the footer query built from the same text gets it too
        // and sums exactly the rows the main query returns.
        String orderClause = this.buildOrderBy(cells);
        joinSql.append(orderClause);
        String sql = ("SELECT " + TextUtils.join(",", queryParts) + joinSql.toString());
        Cursor rowCursor = this.db.rawQuery(sql, null);
        Cursor footerCursor = null;
        if (footerBuilder != null) {
            footerBuilder.append(joinSql.toString());
            footerCursor = this.db.rawQuery(footerBuilder.toString(), null);
        }

        // The footer cursor stays null unless flagged was set.
        return new PreloadedCursors(rowCursor, footerCursor);
    }

    @Override
    public final void clearFilter() {
        this.filterCondition = null;
    }

    @Override
    public final boolean hasFilter() {
        return this.filterCondition != null;
    }

    @Override
    public final void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // A missing key reads back as null, so a filter that was cleared before saving restores as
        // no filter.
        this.filterCondition = (FilterCondition) bundle.getParcelable("folderTableModel:FILTER_CONDITION");
    }

    @Override
    public final void saveState(Bundle bundle) {
        // The filter is written only when present. The sort list goes under the shared "SORT_LIST"
        // key.
        bundle.putParcelable("SORT_LIST", this.sortList);
        if (this.filterCondition != null) {
            bundle.putParcelable("folderTableModel:FILTER_CONDITION", this.filterCondition);
        }

    }

    @Override
    public final void registerListeners() {
        ActionBarHelper syncManager = HeliosMobile.getSyncManager();
        if (syncManager != null) {
            // One listener is registered per folder id. If the sync manager is null, nothing is
            // registered.
            Iterator iterator = this.folders.iterator();

            while (iterator.hasNext()) {
                FolderInfoEntity folderInfo = (FolderInfoEntity) iterator.next();
                syncManager.addFolderListener(folderInfo.getFolderId(), this);
            }
        }

    }

    @Override
    public final void closeCursors() {
        ActionBarHelper syncManager = HeliosMobile.getSyncManager();
        if (syncManager != null) {
            Iterator iterator = this.folders.iterator();

            // The same folder ids are unregistered before the base class closes its cursors.
            while (iterator.hasNext()) {
                FolderInfoEntity folderInfo = (FolderInfoEntity) iterator.next();
                syncManager.removeFolderListener(folderInfo.getFolderId(), this);
            }
        }

        super.closeCursors();
    }
}
