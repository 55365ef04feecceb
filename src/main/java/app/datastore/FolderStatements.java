/*
 * Precompiles and holds the SQL used to load and save the rows of one folder table and of its
 * companion "_pristine" table, which keeps a row's values from before local edits. The constructor
 * turns the editable columns of the form tabs into one column list and builds every statement from
 * it, with the record key and the optional order column as the WHERE keys. RecordStore runs the
 * load queries, and createRow passes the compiled statements to each RecordRow, which binds and
 * executes them. The compiled statements belong to this object and stay valid until close() is
 * called.
 */
package app.datastore;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class FolderStatements {
	public final int objectClassId;
	public final int nonsubClassId;
	public final List<ColumnMetadata> columns;
	/**
	 * Number of value slots the editable columns take in every statement: one per column, two for
	 * a column whose max length is 3. For example, editable A (length 10) and B (length 3) plus
	 * non-editable C give 3. In the load cursor, this is also the index of the first key column.
	 */
	public final int columnCount;
	public final Collection<RelationPair> relations;
	public final boolean forceRefresh;
	public final String keyColumn;
	public final String orderColumn;
	/**
	 * Compiled once per folder and shared by every row createRow builds, so none of them may be
	 * closed by a row. deleteStatement and markDeletedStatement are null when there is no order
	 * column.
	 */
	public final SQLiteStatement insertStatement, insertPristineStatement, updateStatement, insertPristineRowStatement, deleteStatement, deletePristineStatement, markDeletedStatement;
	public final SQLiteDatabase database;
	public final String tableName;
	public final String loadSql;
	public final String selectPristineSql;
	/**
	 * Lazily filled by RecordStore.createRow: null means not checked yet, and after that it holds
	 * whether "cislo_radky" is among the columns.
	 */
	public Boolean hasLineNumber = null;

	public FolderStatements(SQLiteDatabase database, FolderInfoEntity folderInfo, ArrayList<FormTabEntity> formTabs, Collection<RelationPair> relations, String tableName, String orderColumn, boolean forceRefresh) {
		this.tableName = tableName;
		this.database = database;
		this.objectClassId = folderInfo.getEffectiveClassNumber();
		this.nonsubClassId = folderInfo.getFolderId();
		this.forceRefresh = forceRefresh;
		this.keyColumn = "record_number";
		this.orderColumn = orderColumn;
		this.columns = Collections.unmodifiableList(FormTabEntity.collectUniqueColumns(formTabs));

		int cnt = 0;
		for (ColumnMetadata column : columns) {
			if (column.isEditable()) {
				// A length-3 column also takes an "@"-prefixed partner column, so it counts twice.
				cnt += column.getMaxLength() == 3 ? 2 : 1;
			}
		}
		this.columnCount = cnt;
		this.relations = relations;

		// Builds the bracketed column list shared by all statements. For the A/B/C example it
		// gives "[A],[B],[@B]", which matches columnCount.
		StringBuilder aliasBuilder = new StringBuilder();
		for (ColumnMetadata column : columns) {
			if (!column.isEditable()) continue;
			if (aliasBuilder.length() > 0) aliasBuilder.append(',');
			aliasBuilder.append("[" + column.getColumnName() + "]");
			if (column.getMaxLength() == 3) {
				aliasBuilder.append(",[@" + column.getColumnName() + "]");
			}
		}
		String pq = aliasBuilder.toString();

		// With an order column, one key becomes the pair (record_number, order column), so every
		// keyed statement gets a second "=?".
		String order = hasOrderColumn() ? (orderColumn + "=?") : null;
		String orderColsClause = hasOrderColumn() ? ("," + orderColumn) : "";
		// The deleted flag is read only by the load query, after the key columns, so the key
		// positions at columnCount stay fixed.
		String deletedFlag = hasOrderColumn() ? ",deleted" : "";
		// The key columns come after the values, matching how the keys are compared in the load
		// cursor.
		String cols = pq + "," + keyColumn + orderColsClause;
		String selectSql = buildSelect(cols + deletedFlag, tableName, null);
		this.loadSql = selectSql;

		this.insertStatement = compileInsert(cols, tableName);
		this.insertPristineStatement = compileInsert(cols, tableName + "_pristine");
		// Replacing each comma turns "[A],[B],[@B]" into "[A]=?,[B]=?,[@B]=?", so the value
		// placeholders come first and the key placeholders last.
		String updateSql = "UPDATE " + tableName + " SET " + pq.replace(",", "=?,") + "=?" + " WHERE " + keyColumn + "=?";
		if (order != null) {
			updateSql += " AND " + order;
		}
		this.updateStatement = database.compileStatement(updateSql);
		this.selectPristineSql = buildSelect(cols, tableName + "_pristine", null);
		String deleteSql = "DELETE FROM " + tableName + "_pristine WHERE " + keyColumn + "=?";
		if (order != null) deleteSql += " AND " + order;
		this.deletePristineStatement = database.compileStatement(deleteSql);
		String selectSql2 = buildSelect(keyColumn + orderColsClause + "," + pq, tableName, order);
		// Copies the current table row into the pristine table. saveChanges uses it to keep the
		// old values before an existing row is first overwritten.
		this.insertPristineRowStatement = database.compileStatement("INSERT INTO " + tableName + "_pristine " + selectSql2);

		// Without an order column a record has a single row, so no per-row delete or deleted-flag
		// update is compiled.
		if (hasOrderColumn()) {
			this.deleteStatement = database.compileStatement("DELETE FROM " + tableName + " WHERE " + keyColumn + "=? AND " + order);
			this.markDeletedStatement = database.compileStatement("UPDATE " + tableName + " SET deleted=? WHERE " + keyColumn + "=? AND " + order);
		} else {
			this.deleteStatement = null;
			this.markDeletedStatement = null;
		}
	}

	public final void close() {
		insertStatement.close();
		insertPristineStatement.close();
		updateStatement.close();
		// These two may be null, so they are checked before closing.
		if (deleteStatement != null) deleteStatement.close();
		deletePristineStatement.close();
		insertPristineRowStatement.close();
		if (markDeletedStatement != null) markDeletedStatement.close();
	}

	public final SQLiteStatement compileInsert(String cols, String tableName) {
		// Starts with placeholders for the key columns and then adds one or two per editable
		// column. For the A/B/C example with an order column, this gives five placeholders for
		// five columns.
		StringBuilder valuesBuilder = new StringBuilder(hasOrderColumn() ? "?,?" : "?");
		for (ColumnMetadata column : columns) {
			if (!column.isEditable()) continue;
			valuesBuilder.append(",?");
			if (column.getMaxLength() == 3) {
				valuesBuilder.append(',').append("?");
			}
		}
		String pq = valuesBuilder.toString();
		String sql = "INSERT INTO " + tableName + " (" + cols + ") VALUES (" + pq + ")";
		return database.compileStatement(sql);
	}

	public final String buildSelect(String columnSql, String tableName, String orderWhere) {
		String whereClause = keyColumn + "=?";
		if (orderWhere != null) whereClause += " AND " + orderWhere;
		// Ordering both the live and pristine queries by the order column lets load walk the two
		// cursors side by side.
		String orderClause = hasOrderColumn() ? (" ORDER BY " + orderColumn) : "";
		return "SELECT " + columnSql + " FROM " + tableName + " WHERE " + whereClause + orderClause;
	}

	public final boolean hasOrderColumn() {
		return orderColumn != null;
	}

	public final RecordRow createRow(RecordStore store, int folderId, int slaveId, boolean loadsData, RecordRow master, Iterable<String> postFields, Map cachedData, Comparator<String> fieldComparator) {
		// Rows are refreshed when the folder asks for it or when cached data is supplied.
		return new RecordRow(store, nonsubClassId, objectClassId, folderId, slaveId, columns, relations, insertStatement, insertPristineStatement, updateStatement, deleteStatement, insertPristineRowStatement, deletePristineStatement, markDeletedStatement, hasOrderColumn(), loadsData, master, forceRefresh || cachedData != null, postFields, cachedData, fieldComparator);
	}
}
