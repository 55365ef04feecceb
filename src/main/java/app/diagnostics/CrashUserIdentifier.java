/*
 * Attaches two custom keys to later Crashlytics reports: the database file path and its schema
 * version as a string.
 */
package app.diagnostics;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Names, in the crash report, the user database whose download failed: its file and schema
 * version.
 */
public final class CrashUserIdentifier {

    public static void identify(SQLiteDatabase database) {
        FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
        reporter.setCustomKey("database", database.getPath());
        reporter.setCustomKey("database_version", String.valueOf(database.getVersion()));
    }
}
