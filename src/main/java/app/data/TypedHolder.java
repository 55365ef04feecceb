/*
 * Pairs a WorkManager WorkDatabase with an int kind, which callers use to tell which records it
 * serves.
 */
package app.data;

import androidx.work.impl.WorkDatabase;

/** A WorkManager database with the kind of record it serves (DataHelper kind 0). */
public final class TypedHolder {
    public final WorkDatabase database;
    public final int kind;

    public TypedHolder(WorkDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
