/*
 * Deletes one record in a Callable. Kind 0 sets the in-memory deleted flag and marks the subject
 * row deleted through a compiled UPDATE cached on the data source, and any other kind hands the id
 * to deleteSubject. Both branches return Boolean.TRUE.
 */
package app.datastore;

import android.database.sqlite.SQLiteStatement;


import java.util.concurrent.Callable;

public final class DeleteTask implements Callable {

	public final int kind;
	public final RecordEntity record;

	public DeleteTask(RecordEntity entity, int kind) {
		this.kind = kind;
		record = entity;
	}

	@Override
	public final Object call() {
		switch (kind) {
			case 0: {
				record.deleted = true;
				int id = record.id;
				String whereClause = null;
				app.folder2.RecordStore dataSource = record.dataSource;
				// The statement is compiled once and then reused. The where clause, including the
				// class number, is built only at compile time, so later calls keep the class
				// number from the first one.
				if (dataSource.tempStatement == null) {
					whereClause = " WHERE record_number=? AND nonsub_class_id=" + dataSource
							.folderInfo
							.getEffectiveClassNumber();
					dataSource.tempStatement = dataSource.database
							.compileStatement("UPDATE subject SET deleted=?" + (whereClause));
				}

				SQLiteStatement statement = dataSource.tempStatement;
				// Bindings are cleared before each use: parameter 1 is the deleted flag (1) and
				// parameter 2 is the record number.
				statement.clearBindings();
				statement.bindLong(1, 1L);
				statement.bindLong(2, (long) id);
				statement.execute();
				return Boolean.TRUE;
			}
			default: {
				int id = record.id;
				record.dataSource.deleteSubject(id, false);
				return Boolean.TRUE;
			}
		}
	}
}
