/*
 * Holds only the DDL for the custom_ids table; table_name is the primary key, so each table has at
 * most one next_id row.
 */
package schema;

/**
 * Table of the user database holding the next local id per form table (read and advanced by
 * SubjectDao.nextId).
 */
public final class UserCredentials {

	public static final String SQL = "CREATE TABLE custom_ids (" +
			"      table_name         TEXT NOT NULL," +
			"      next_id            INTEGER NOT NULL," +
			"      CONSTRAINT pk_custom_ids PRIMARY KEY (table_name)   ); ";

	private UserCredentials() {
	}
}
