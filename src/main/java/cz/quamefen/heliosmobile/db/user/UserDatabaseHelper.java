/*
 * Creates and migrates one user's SQLite database, the file named by the user entity. onCreate
 * builds the subject and relation tables with raw SQL, runs the credentials statement, and has
 * ORMLite build wf_activity and wf_action from their entity classes before creating
 * wf_record_activity, which references subject and wf_activity. onUpgrade replays fall-through
 * migrations from versions 26 to 32 up to version 33; any other old version resets the user's
 * folders, drops the user tables and rebuilds them through onCreate. onOpen turns on foreign key
 * enforcement for each writable connection, and getWfActivityDao caches the activity DAO on first
 * use.
 */
package cz.quamefen.heliosmobile.db.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.dao.WfActivityDao;
import cz.quamefen.heliosmobile.db.user.entities.WfActionEntity;
import cz.quamefen.heliosmobile.db.user.entities.WfActivityEntity;

import schema.UserCredentials;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * User specific database. An upgrade from an unsupported version drops and recreates the user
 * tables.
 */
public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public Dao wfActionDao;
    /**
     * The user whose database this helper opens; the constructor takes the file name from it, and
     * the drop-and-recreate upgrade path updates and saves it.
     */
    public final UserEntity userEntity;

    /**
     * Schema version 33 is the version that case 32 of onUpgrade migrates to; raising it needs a
     * matching new case before the break.
     */
    public UserDatabaseHelper(Context context, UserEntity userEntity) {
        super(context, userEntity.getDatabaseFileName(), null, 33);

        this.userEntity = userEntity;
    }

    /**
     * Builds the index name from the joined column names, e.g. ("subject", "folder_id",
     * "timestamp") gives "folder_id__timestamp_index" on subject (folder_id,timestamp). The
     * statement has no IF NOT EXISTS, so creating an index whose name already exists throws.
     */
    public static void createIndex(SQLiteDatabase db, String tableName, String... fieldNames) {
        String indexName = TextUtils.join("__", Arrays.asList(fieldNames));
        db.execSQL("CREATE INDEX " + indexName + "_index" + " ON " + tableName + " (" + TextUtils.join(",", Arrays.asList(fieldNames)) + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Subject rows are keyed by the pair (record_number, nonsub_class_id), the same pair that
        // wf_record_activity references below. The indexes that follow are the same set that
        // upgrade case 28 adds to older databases.
        db.execSQL("CREATE TABLE subject   (      " +
                "record_number      INTEGER NOT NULL," +
                "      reference_subjektu          TEXT," +
                "      nazev_subjektu               TEXT," +
                "      class_id           INTEGER NOT NULL," +
                "      nonsub_class_id    INTEGER NOT NULL," +
                "      folder_id          INTEGER NOT NULL," +
                "      timestamp          INTEGER NOT NULL," +
                "      deleted            INTEGER DEFAULT 0 NOT NULL," +
                "      modified           INTEGER DEFAULT 0 NOT NULL," +
                "      wf_action          INTEGER DEFAULT 0 NOT NULL," +
                "      wf_comment         TEXT," +
                "      sync_error         INTEGER DEFAULT 0 NOT NULL," +
                "      sync_error_details TEXT," +
                "      function           INTEGER DEFAULT 0 NOT NULL," +
                "      function_params    TEXT," +
                "      full_update_required        INTEGER DEFAULT 0 NOT NULL," +
                "      CONSTRAINT pk_subject PRIMARY KEY (record_number,nonsub_class_id)" +
                "   ); ");
        createIndex(db, "subject", "folder_id", "timestamp");
        createIndex(db, "subject", "reference_subjektu");
        createIndex(db, "subject", "nazev_subjektu");
        createIndex(db, "subject", "function");
        createIndex(db, "subject", "wf_action");
        createIndex(db, "subject", "modified");
        createIndex(db, "subject", "deleted");
        createIndex(db, "subject", "sync_error");

        // The primary key covers all six columns, so only exact duplicate relation rows are
        // rejected. The two indexes pair relation_id with either end of the relation.
        db.execSQL("CREATE TABLE dyn_relation  (      " +
                "record_number                 INTEGER NOT NULL," +
                "      nonsub_class_id               INTEGER NOT NULL," +
                "      object_id              INTEGER NOT NULL," +
                "      related_record_number   INTEGER NOT NULL," +
                "      related_nonsub_class_id INTEGER NOT NULL," +
                "      relation_id             INTEGER NOT NULL," +
                "     CONSTRAINT pk_subject_relations PRIMARY KEY (record_number,nonsub_class_id,object_id,related_record_number,related_nonsub_class_id,relation_id)   ); ");
        createIndex(db, "dyn_relation", "relation_id", "record_number");
        createIndex(db, "dyn_relation", "relation_id", "related_record_number");

        // Has the same columns and key as dyn_relation but gets no secondary indexes.
        db.execSQL("CREATE TABLE dyn_relation_pristine  (      " +
                "record_number                 INTEGER NOT NULL," +
                "      nonsub_class_id               INTEGER NOT NULL," +
                "      object_id              INTEGER NOT NULL," +
                "      related_record_number   INTEGER NOT NULL," +
                "      related_nonsub_class_id INTEGER NOT NULL," +
                "      relation_id             INTEGER NOT NULL," +
                "     CONSTRAINT pk_subject_relations PRIMARY KEY (record_number,nonsub_class_id,object_id,related_record_number,related_nonsub_class_id,relation_id)   ); ");

        db.execSQL(UserCredentials.SQL);

        // TableUtils throws the checked SQLException, which this override cannot declare, so a
        // failure is logged and rethrown unchecked, aborting creation.
        try {
            Log.i(DatabaseHelper.class.getName(), "db - onCreate uživatelské");
            TableUtils.createTable(connectionSource, WfActivityEntity.class);
            TableUtils.createTable(connectionSource, WfActionEntity.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření uživatelské", e);
            throw new RuntimeException(e);
        }

        // Links a subject row to a workflow activity. Deleting either parent deletes the link, and
        // a change to a subject's key is copied into the link, but only while foreign keys are
        // enabled, as onOpen does.
        db.execSQL("CREATE TABLE wf_record_activity   (      " +
                "record_number     INTEGER NOT NULL," +
                "      nonsub_class_id     INTEGER NOT NULL," +
                "      activity_id   INTEGER NOT NULL," +
                "      CONSTRAINT pk_custom_ids PRIMARY KEY (record_number,nonsub_class_id,activity_id)      " +
                "CONSTRAINT fk_wf_record_activity_subject FOREIGN KEY (record_number,nonsub_class_id) REFERENCES subject(record_number,nonsub_class_id)  ON DELETE CASCADE ON UPDATE CASCADE      " +
                "CONSTRAINT fk_wf_record_activity_wf_activity FOREIGN KEY (activity_id) REFERENCES wf_activity(activity_id)  ON DELETE CASCADE   ); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Migrations fall through up to the current version; unknown versions recreate the tables
        switch (oldVersion) {
            // Cases have no break, so an old version runs its own step and every later one. For
            // example, version 30 adds the two wf_action flags, then hide_from_worklist, then runs
            // the column check in case 32.
            case 26:
                db.execSQL("ALTER TABLE wf_action ADD COLUMN comment_required SMALLINT");
                db.execSQL("ALTER TABLE wf_action ADD COLUMN comment_description TEXT");
                db.execSQL("ALTER TABLE subject ADD COLUMN wf_comment TEXT");
            case 27:
                db.execSQL("ALTER TABLE wf_action ADD COLUMN comment_enabled SMALLINT");
            // These are the indexes that onCreate creates for subject.
            case 28:
                createIndex(db, "subject", "folder_id", "timestamp");
                createIndex(db, "subject", "reference_subjektu");
                createIndex(db, "subject", "nazev_subjektu");
                createIndex(db, "subject", "function");
                createIndex(db, "subject", "wf_action");
                createIndex(db, "subject", "modified");
                createIndex(db, "subject", "deleted");
                createIndex(db, "subject", "sync_error");
            case 29:
                createIndex(db, "dyn_relation", "relation_id", "record_number");
                createIndex(db, "dyn_relation", "relation_id", "related_record_number");
            case 30:
                db.execSQL("ALTER TABLE wf_action ADD COLUMN dont_ask_for_confirmation SMALLINT");
                db.execSQL("ALTER TABLE wf_action ADD COLUMN dont_close_form SMALLINT");
            case 31:
                db.execSQL("ALTER TABLE wf_activity ADD COLUMN hide_from_worklist SMALLINT");
                db.execSQL("UPDATE wf_activity SET hide_from_worklist = 0");
            // A LIMIT 0 query returns the table's column names without any rows. The column is
            // added only if it is missing, because databases coming through case 31 already have
            // it and adding it a second time would fail.
            case 32:
                try (Cursor cursor = db.rawQuery("SELECT * FROM wf_activity LIMIT 0",null)) {
                    if (cursor.getColumnIndex("hide_from_worklist") == -1) {
                        db.execSQL("ALTER TABLE wf_activity ADD COLUMN hide_from_worklist SMALLINT");
                        db.execSQL("UPDATE wf_activity SET hide_from_worklist = 0");
                    }
                }
                // The break keeps the migrated versions from falling into the destructive default
                // branch.
                break;
            // Reached for any old version outside 26 to 32. The user's folders are first updated
            // with an empty SparseArray and the user is saved through the application-wide
            // helper's user DAO. If that fails, the upgrade stops with a RuntimeException before
            // any table is dropped.
            default:
                UserEntity user = userEntity;

                try {
                    @SuppressWarnings("unchecked")
                    BaseDaoImpl<UserEntity, Integer> userDao = HeliosMobile.getDatabaseHelper().getUserDao();
                    user.updateFolders(new SparseArray<>(), null, db, null);
                    userDao.update(user);
                } catch (Exception e) {
                    Log.e(DatabaseHelper.class.getName(), "Can't drop user tables", e);
                    throw new RuntimeException(e);
                }

                // Dropped before subject and wf_activity, because its foreign keys point at them.
                db.execSQL("DROP TABLE IF EXISTS wf_record_activity");

                // custom_ids is dropped although onCreate no longer creates it; IF EXISTS lets the
                // statement succeed whether or not the table is present.
                db.execSQL("DROP TABLE IF EXISTS dyn_relation");
                db.execSQL("DROP TABLE IF EXISTS dyn_relation_pristine");
                db.execSQL("DROP TABLE IF EXISTS subject");
                db.execSQL("DROP TABLE IF EXISTS custom_ids");

                // Passing true for ignoreErrors makes ORMLite swallow errors from the drop itself,
                // such as a missing table.
                try {
                    Log.i(DatabaseHelper.class.getName(), "onUpgrade");
                    TableUtils.dropTable(connectionSource, WfActivityEntity.class, true);
                    TableUtils.dropTable(connectionSource, WfActionEntity.class, true);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
                    throw new RuntimeException(e);
                }

                // The single-argument onCreate of OrmLiteSqliteOpenHelper passes this helper's
                // connection source to the two-argument overload above, rebuilding every table at
                // the current schema.
                onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // SQLite keeps the foreign_keys setting per connection and starts with it off, so it must
        // be set on every open. Without it, the cascades declared on wf_record_activity do
        // nothing.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    public WfActivityDao wfActivityDao;

    /**
     * getDao returns the WfActivityDao subclass because WfActivityEntity names it as its daoClass.
     * The result is stored in the field, so later calls reuse the same DAO and its object cache.
     */
    public WfActivityDao getWfActivityDao() throws SQLException {
        if (wfActivityDao == null) {
            wfActivityDao = getDao(WfActivityEntity.class);
        }

        return wfActivityDao;
    }
}
