/*
 * A value object. Every field except writeAheadLogging is fixed at construction; writeAheadLogging
 * starts false and stays mutable. noBackup and multiProcess are carried along as flags for
 * whatever builds the helper.
 */
package app.sqlite;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * What a database open helper is built from (FactoryLambda kind 5 builds it).
 */
public class OpenHelperSpec {
    public final Context context;
    public final String fileName;
    public final SupportSQLiteOpenHelper.Callback callback;
    public final boolean noBackup;
    public final boolean multiProcess;
    public boolean writeAheadLogging;

    public OpenHelperSpec(Context context, String fileName, SupportSQLiteOpenHelper.Callback callback, boolean noBackup, boolean multiProcess) {
        this.context = context;
        this.fileName = fileName;
        this.callback = callback;
        this.noBackup = noBackup;
        this.multiProcess = multiProcess;
    }
}
