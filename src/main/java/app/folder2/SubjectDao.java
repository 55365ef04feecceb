/*
 * Gives access to the subject table and a few related tables through one SQLiteDatabase. Each
 * prepared statement is compiled on first use and cached in a field for later calls. Lookups clear
 * the bindings, bind their keys and run a single-value query; when no row matches, the
 * SQLiteDoneException becomes a default such as null, -1 or 0. After closeStatements runs,
 * getName, getReference and querySubject (and so getDisplayName) return "ERR" placeholders, while
 * the other methods do not check the closed flag. nextId hands out negative ids per table from
 * custom_ids.
 */
package app.folder2;

import app.datastore.ItemLabel;
import app.datastore.RecordId;
import app.data.ActionBarHelper;
import app.errors.ErrorMessages;

import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Statement fields start null and are filled by the first method that needs them. Because a cached
 * statement is shared between calls, each use clears its bindings before binding new values.
 */
public class SubjectDao {
	public final SQLiteDatabase database;
	/**
	 * Set only by closeStatements and read only by the name, reference and subject-label lookups.
	 */
	public boolean closed = false;
	public SQLiteStatement replaceSubjectStmt;
	public SQLiteStatement referenceStmt;
	public SQLiteStatement nameStmt;
	public SQLiteStatement insertStmt;
	public SQLiteStatement classStmt;
	public SQLiteStatement wfStmt;
	public SQLiteStatement worklistCountStmt;
	public SQLiteStatement folderStmt;
	public SQLiteStatement classUpdateStmt;
	public SQLiteStatement folderUpdateStmt;
	public SQLiteStatement wfActionStmt;
	public SQLiteStatement deleteStmt;
	public SQLiteStatement deleteSubjectStmt;
	public SQLiteStatement syncErrorStmt;
	public SQLiteStatement syncErrorCountStmt;
	public SQLiteStatement pendingCountStatement;
	public SQLiteStatement maxTimestampStatement;
	public SQLiteStatement subjectCountStatement;
	public SQLiteStatement moveStatement;
	public SQLiteStatement relationStmt;
	public SQLiteStatement folderIdStmt;
	public SQLiteStatement timestampStmt;
	/**
	 * Holds the three custom_ids statements and the Random used by nextId, all created together on
	 * the first nextId call.
	 */
	public CustomIdStatements customIdStatements;
	public SQLiteStatement subjectQueryStmt;

	public SubjectDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Only the row with nonsub_class_id 0 is moved, so sub-records that share the record number
	 * keep their folder.
	 */
	public final void updateFolder(int itemId, int folderId) {
		if (folderUpdateStmt == null)
			folderUpdateStmt = database.compileStatement("UPDATE subject SET folder_id=? WHERE record_number=? AND nonsub_class_id=?");
		SQLiteStatement updateStmt = folderUpdateStmt;
		updateStmt.clearBindings();
		updateStmt.bindLong(1, folderId);
		updateStmt.bindLong(2, itemId);
		updateStmt.bindLong(3, 0);
		updateStmt.execute();
	}

	/**
	 * Marks the DAO closed and closes each statement that was compiled. The fields keep their
	 * references after closing.
	 */
	public void closeStatements() {
		closed = true;
		if (referenceStmt != null)
			referenceStmt.close();
		if (nameStmt != null)
			nameStmt.close();
		if (insertStmt != null)
			insertStmt.close();
		if (deleteStmt != null)
			deleteStmt.close();
		if (classStmt != null)
			classStmt.close();
		if (wfStmt != null)
			wfStmt.close();
		if (folderStmt != null)
			folderStmt.close();
		if (worklistCountStmt != null)
			worklistCountStmt.close();
		if (syncErrorCountStmt != null)
			syncErrorCountStmt.close();
		if (pendingCountStatement != null)
			pendingCountStatement.close();
		if (maxTimestampStatement != null)
			maxTimestampStatement.close();
		if (subjectCountStatement != null)
			subjectCountStatement.close();
		if (moveStatement != null)
			moveStatement.close();
		if (folderIdStmt != null)
			folderIdStmt.close();
		if (timestampStmt != null)
			timestampStmt.close();
		if (replaceSubjectStmt != null)
			replaceSubjectStmt.close();
		if (subjectQueryStmt != null)
			subjectQueryStmt.close();
		if (folderUpdateStmt != null)
			folderUpdateStmt.close();
		if (classUpdateStmt != null)
			classUpdateStmt.close();
		if (deleteSubjectStmt != null)
			deleteSubjectStmt.close();
		if (wfActionStmt != null)
			wfActionStmt.close();
		if (syncErrorStmt != null)
			syncErrorStmt.close();
		if (relationStmt != null)
			relationStmt.close();
		// nextId creates all three custom id statements at once, so one null check covers them.
		if (customIdStatements != null) {
			((SQLiteStatement) customIdStatements.selectStatement).close();
			((SQLiteStatement) customIdStatements.insertStatement).close();
			((SQLiteStatement) customIdStatements.updateStatement).close();
		}
	}

	/**
	 * Commits only when the callable returns normally. Any exception is wrapped in a
	 * RuntimeException whose message comes from ErrorMessages.describe.
	 */
	public final <T> T runInTransaction(Callable<T> action) {
		database.beginTransaction();
		try {
			T res = action.call();
			database.setTransactionSuccessful();
			return res;
		} catch (Exception e) {
			throw new RuntimeException(ErrorMessages.describe(e), e);
		} finally {
			// Runs on both paths; if setTransactionSuccessful was not reached, endTransaction
			// rolls the changes back.
			database.endTransaction();
		}
	}

	/**
	 * Collects record numbers linked through the given relation table to subjects of class -2
	 * whose counterpart is not of class -1.
	 */
	public final void collectRelatedRecords(String relationTable, HashSet<Long> result) {
		// The two halves of the UNION ALL cover the relation in each direction. The first returns
		// the related side when that side is a class -2 subject with nonsub_class_id 0; the second
		// returns the owning side under the same test. relation_id only widens DISTINCT, since
		// only column 0 is read.
		String q = "SELECT DISTINCT r.related_record_number, r.relation_id FROM " + relationTable + " r JOIN subject sa ON (r.related_record_number=sa.record_number AND sa.nonsub_class_id=0) JOIN subject sr ON (r.record_number=sr.record_number AND r.nonsub_class_id=sr.nonsub_class_id) WHERE sa.class_id=-2 AND sr.class_id<>-1" +
			" UNION ALL " +
			"SELECT DISTINCT r.record_number, r.relation_id FROM " + relationTable + " r JOIN subject sa ON (r.record_number=sa.record_number AND sa.nonsub_class_id=0) JOIN subject sr ON (r.related_record_number=sr.record_number AND r.related_nonsub_class_id=sr.nonsub_class_id) WHERE sa.class_id=-2 AND sr.class_id<>-1";
		Cursor c = database.rawQuery(q, null);
		while (c.moveToNext()) {
			// The HashSet merges duplicates across relations and across both halves of the union.
			result.add(c.getLong(0));
		}
		c.close();
	}

	/**
	 * REPLACE deletes any row whose key conflicts before inserting, so the same statement serves
	 * both new rows and overwrites.
	 */
	public final SQLiteStatement getReplaceStatement() {
		if (replaceSubjectStmt == null) {
			replaceSubjectStmt = database.compileStatement("REPLACE INTO subject (record_number,reference_subjektu,nazev_subjektu,class_id,nonsub_class_id,folder_id,timestamp,wf_action,wf_comment,function,function_params) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
		}
		return replaceSubjectStmt;
	}

	public final long countSyncErrors() {
		if (syncErrorCountStmt == null) {
			// Counts errors of either sign; rows with sync_error 0 or NULL match neither test.
			syncErrorCountStmt = database.compileStatement("SELECT COUNT(*) FROM subject WHERE sync_error>0 OR sync_error<0");
		}
		try {
			return syncErrorCountStmt.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			return 0;
		}
	}

	/**
	 * Because insertSubject stores folder_id -1, a result of -1 can mean either no row or no
	 * folder assigned.
	 */
	public final int getFolderId(RecordId itemId) {
		if (folderIdStmt == null)
			folderIdStmt = database.compileStatement("SELECT folder_id FROM subject WHERE record_number=? AND nonsub_class_id=?");
		SQLiteStatement query = folderIdStmt;
		query.clearBindings();
		query.bindLong(1, itemId.getValue());
		query.bindLong(2, itemId.getNonsubClassId());
		try {
			return (int) query.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			return -1;
		}
	}

	/**
	 * Returns "ERR" after close and null when no subject row matches.
	 */
	public final String getName(int recordId, int classId) {
		if (closed)
			return "ERR";
		if (nameStmt == null)
			nameStmt = database.compileStatement("SELECT nazev_subjektu FROM subject WHERE record_number = ? AND nonsub_class_id = ?");
		SQLiteStatement query = nameStmt;
		query.clearBindings();
		query.bindLong(1, recordId);
		query.bindLong(2, classId);
		try {
			return query.simpleQueryForString();
		} catch (SQLiteDoneException e) {
			return null;
		}
	}

	/**
	 * Returns the code unless it is null or empty, and the name otherwise. For example, code "A1"
	 * with name "Alpha" gives "A1", while an empty code gives "Alpha". A missing row gives null
	 * because both fields are null.
	 */
	public final String getDisplayName(int recordId, int classId) {
		ItemLabel data = querySubject(recordId, classId);
		return TextUtils.isEmpty(data.code) ? data.name : data.code;
	}

	/**
	 * Same lookup pattern as getName, but it reads reference_subjektu.
	 */
	public final String getReference(int recordId, int classId) {
		if (closed)
			return "ERR";
		if (referenceStmt == null)
			referenceStmt = database.compileStatement("SELECT reference_subjektu FROM subject WHERE record_number = ? AND nonsub_class_id = ?");
		SQLiteStatement query = referenceStmt;
		query.clearBindings();
		query.bindLong(1, recordId);
		query.bindLong(2, classId);
		try {
			return query.simpleQueryForString();
		} catch (SQLiteDoneException e) {
			return null;
		}
	}

	/**
	 * The where clause is built by concatenating the two int arguments. A missing row yields an
	 * ItemLabel with both values null rather than a null result, so getDisplayName can read its
	 * fields without a null check.
	 */
	public final ItemLabel querySubject(int recordId, int classId) {
		if (closed)
			return new ItemLabel("ERR", "ERR");
		Cursor c = database.query("subject", RecordQueryBase.SUBJECT_QUERY_COLUMNS, "record_number=" + recordId + " AND nonsub_class_id=" + classId, null, null, null, null);
		ItemLabel result;
		if (c.moveToNext()) {
			result = new ItemLabel(c.getString(0), c.getString(1));
		} else {
			result = new ItemLabel(null, null);
		}
		c.close();
		return result;
	}

	/**
	 * Returns a boxed Long so that null can mark a missing row, distinct from a stored timestamp
	 * of 0.
	 */
	public final Long getTimestamp(int recordId, int classId) {
		if (timestampStmt == null)
			timestampStmt = database.compileStatement("SELECT timestamp FROM subject WHERE record_number = ? AND nonsub_class_id = ?");
		SQLiteStatement query = timestampStmt;
		query.clearBindings();
		query.bindLong(1, recordId);
		query.bindLong(2, classId);
		try {
			return query.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			return null;
		}
	}

	/**
	 * Counts joined activity rows, not subjects. A subject qualifies when it has wf_action 0,
	 * class other than -1 and is not deleted; the activity must have hide_from_worklist 0. A
	 * subject with two visible activities therefore counts twice.
	 */
	public final long countWorklist() {
		if (worklistCountStmt == null) {
			worklistCountStmt = database.compileStatement("SELECT COUNT(*) FROM " +
				"  wf_record_activity sa JOIN subject sm " +
				"  ON (sa.record_number=sm.record_number" +
				"      AND sa.nonsub_class_id=sm.nonsub_class_id" +
				"      AND sm.wf_action=0" +
				"      AND sm.class_id<>-1" +
			    "      AND sm.deleted<>1)" +
				"JOIN  wf_activity a " +
				"  ON (sa.activity_id= a.activity_id" +
				"      AND a.hide_from_worklist=0)");
		}
		try {
			return worklistCountStmt.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			return 0;
		}
	}

	/**
	 * Writes through the shared REPLACE statement, so an existing row with the same key is
	 * overwritten. The new row gets folder_id -1, timestamp 0, wf_action 0 and function 0.
	 */
	public final void insertSubject(String referenceSubject, String nameSubject, int recordId, int classId, int nonsubClassId) {
		SQLiteStatement insertStmt = getReplaceStatement();
		insertStmt.clearBindings();
		insertStmt.bindLong(1, recordId);
		if (referenceSubject == null)
			insertStmt.bindNull(2);
		else
			insertStmt.bindString(2, referenceSubject);
		if (nameSubject == null)
			insertStmt.bindNull(3);
		else
			insertStmt.bindString(3, nameSubject);
		insertStmt.bindLong(4, classId);
		insertStmt.bindLong(5, nonsubClassId);
		insertStmt.bindLong(6, -1L);
		insertStmt.bindLong(7, 0);
		insertStmt.bindLong(8, 0); // wf_action
		// Parameters 9 and 11 (wf_comment, function_params) stay unbound after clearBindings, so
		// SQLite stores them as NULL.
		insertStmt.bindLong(10, 0); // function
		insertStmt.execute();
	}

	/**
	 * The where text goes into the query as given, and rows come back ordered by record_number.
	 */
	public final RecordCursor querySubjects(String where) {
		return new RecordCursor(database.query("subject", RecordCursor.FOLDER_PROJECTION, where, null, null, null, "record_number"));
	}

	public final RecordCursor rawQuery(String sql, String... where) {
		return new RecordCursor(database.rawQuery(sql, where));
	}

	/**
	 * Returns the next id for a table and stores its successor. An existing custom_ids row yields
	 * its stored next_id; a table without a row gets the random id chosen below, and a new row
	 * holds that id plus one.
	 */
	public final int nextId(String formTable) {
		if (customIdStatements == null) {
			CustomIdStatements created = new CustomIdStatements();
			created.random = new Random();
			created.selectStatement = database.compileStatement("SELECT next_id FROM custom_ids WHERE table_name=?");
			created.insertStatement = database.compileStatement("INSERT INTO custom_ids(table_name,next_id) VALUES (?,?)");
			created.updateStatement = database.compileStatement("UPDATE custom_ids SET next_id=? WHERE table_name=?");
			customIdStatements = created;
		}
		CustomIdStatements stmts = customIdStatements;
		SQLiteStatement select = (SQLiteStatement) stmts.selectStatement;
		SQLiteStatement update = (SQLiteStatement) stmts.updateStatement;
		// custom ids stay between -2147483638 and -10 and wrap around; a table without a row starts at a random id
		int id = ((Random) stmts.random).nextInt(2147483629) - 2147483638;
		try {
			select.clearBindings();
			select.bindString(1, formTable);
			// When a row exists, this replaces the random id, which then goes unused.
			id = (int) select.simpleQueryForLong();
			update.clearBindings();
			int next = id + 1;
			// Wraps at the top of the range. If the stored id is -10, next is -9, which exceeds
			// -10, so -2147483638 is stored. Otherwise id+1 is stored, e.g. -500 stores -499.
			update.bindLong(1, next > -10 ? -2147483638 : next);
			update.bindString(2, formTable);
			update.execute();
		} catch (SQLiteDoneException e) {
			SQLiteStatement insert = (SQLiteStatement) stmts.insertStatement;
			insert.clearBindings();
			insert.bindString(1, formTable);
			int next = id + 1;
			insert.bindLong(2, next <= -10 ? next : -2147483638);
			insert.execute();
		}
		return id;
	}

}
