/*
 * Plain holder with no methods: all four fields start null until the owner sets them, so any code
 * reading them must run after that setup.
 */
package app.folder2;

import android.database.sqlite.SQLiteStatement;

import java.util.Random;

/**
 * The compiled statements of the custom_ids table and the random start of a table's ids, made
 * once per SubjectDao (see SubjectDao.nextId) and closed with it.
 */
public final class CustomIdStatements {
    public SQLiteStatement selectStatement;
    public SQLiteStatement insertStatement;
    public SQLiteStatement updateStatement;
    public Random random;
}
