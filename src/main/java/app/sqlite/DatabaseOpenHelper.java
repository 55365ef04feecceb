/*
 * Forwards every call to the framework open helper. It also stores each database it hands out in
 * the shared HeaderList, so holders of that list see the open databases. Each get call overwrites
 * its slot with the instance it just returned, and close empties both slots.
 */
package app.sqlite;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.lists.HeaderList;

/**
 * Opens the database file at name through the framework's SQLite, with callback handling
 * creation and upgrades. The writable and the readable database, once opened, are kept in
 * slots 0 and 1 of databases.
 */
public class DatabaseOpenHelper implements SupportSQLiteOpenHelper {
    public final HeaderList databases;
    public final boolean multiProcess;
    private final SupportSQLiteOpenHelper delegate;

    public DatabaseOpenHelper(Context context, String name, HeaderList databases, SupportSQLiteOpenHelper.Callback callback, boolean multiProcess) {
        this.databases = databases;
        this.multiProcess = multiProcess;
        // The configuration carries only the name and callback; multiProcess is kept as a field.
        this.delegate = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build());
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        SupportSQLiteDatabase db = delegate.getWritableDatabase();
        // The slot is set only after the delegate returns, so an open that throws leaves the
        // previous value in place.
        databases.items[0] = db;
        return db;
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        SupportSQLiteDatabase db = delegate.getReadableDatabase();
        databases.items[1] = db;
        return db;
    }

    @Override
    public void close() {
        delegate.close();
        // Cleared after the delegate has closed, so the list no longer refers to the closed
        // databases.
        databases.items[0] = null;
        databases.items[1] = null;
    }
}
