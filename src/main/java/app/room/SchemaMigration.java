/*
 * Base for database migrations, each fixed to one start and one end schema version, with
 * subclasses making the change in migrate on the open database.
 */
package app.room;

/**
 * A database migration from one schema version to another.
 */
public abstract class SchemaMigration {
    public final int startVersion;
    public final int endVersion;

    protected SchemaMigration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(android.database.sqlite.SQLiteDatabase database);

    @Override
    public String toString() {
        // Gives readable log output, for example "Migration 3 -> 4".
        return "Migration " + startVersion + " -> " + endVersion;
    }
}
