/*
 * Keeps the app's configuration SQLite database through OrmLite. The constructor fixes the file
 * name and schema version and registers custom field persisters. onCreate builds a table for each
 * class in entityClasses. onUpgrade either brings an older schema forward through a chain of
 * fall-through cases, or, for versions it does not list, deletes the other app databases,
 * attachment and gadget folders and rebuilds this one. The getters fetch DAOs lazily into public
 * fields, and close clears those fields so later getter calls fetch them again.
 */
package cz.quamefen.heliosmobile.db;

import app.init.ParcelHelper;

import app.forms.AttachmentStorage;

import persisters.DataPersisters;

import storage.EntityHolder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.AttributeDao;
import cz.quamefen.heliosmobile.db.dao.DynRelationDao;
import cz.quamefen.heliosmobile.db.dao.EnumerationDao;
import cz.quamefen.heliosmobile.db.dao.FolderInfoDao;
import cz.quamefen.heliosmobile.db.dao.FolderTemplateEntityDao;
import cz.quamefen.heliosmobile.db.dao.FormTabDao;
import cz.quamefen.heliosmobile.db.dao.FormTabItemDao;
import cz.quamefen.heliosmobile.db.dao.FunctionDao;
import cz.quamefen.heliosmobile.db.dao.InitializeDao;
import cz.quamefen.heliosmobile.db.dao.RelationDao;
import cz.quamefen.heliosmobile.db.dao.UserDao;
import cz.quamefen.heliosmobile.db.dao.VisibleFolderDao;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateEntityEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateEntityFolderRelationEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateMarkEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.FunctionActionEntity;
import cz.quamefen.heliosmobile.db.entities.FunctionEntity;
import cz.quamefen.heliosmobile.db.entities.GadgetEntity;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.PrintTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.ReceiptTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.io.File;
import java.sql.SQLException;

import app.gadget.GadgetFileWriter;

/**
 * Most DAO fields start as null; the ones with a getter below are filled on first use, and close
 * resets them to null.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public InitializeDao initializeDao;
    public FolderInfoDao folderInfoDao;
    public FormTabDao formTabDao;
    public FormTabItemDao formTabItemDao;
    public AttributeDao attributeDao;
    public RelationDao relationDao;
    public DynRelationDao dynRelationDao;
    public EnumerationDao enumerationDao;
    /**
     * Raw Dao types are used where no entity-specific DAO subclass exists, so callers get untyped
     * results from these fields.
     */
    public Dao folderTemplateItemDao;
    public FunctionDao functionDao;
    public Dao relatedFolderDao;
    public UserDao userDao;
    public VisibleFolderDao visibleFolderDao;
    public FolderTemplateEntityDao folderTemplateEntityDao;
    public Dao folderTemplateEntityFolderRelationDao;
    public Dao functionActionDao, gadgetDao, printTemplateDao, receiptTemplateDao, relationTabDao, folderTemplateMarkDao, enumerationItemDao;

    /**
     * Drives both onCreate and the full rebuild in onUpgrade's default branch. A new entity must
     * be listed here for fresh installs, and it also needs an upgrade case that creates its table
     * on existing installs.
     */
    public static final Class<?>[] entityClasses = {
            AttributeEntity.class,
            DynRelationEntity.class,
            EnumerationEntity.class,
            EnumerationItemEntity.class,
            FolderInfoEntity.class,
            FolderTemplateEntityEntity.class,
            FolderTemplateEntityFolderRelationEntity.class,
            FolderTemplateItemEntity.class,
            FolderTemplateMarkEntity.class,
            FormTabEntity.class,
            FormTabItemEntity.class,
            FunctionActionEntity.class,
            FunctionEntity.class,
            GadgetEntity.class,
            InitializeEntity.class,
            PrintTemplateEntity.class,
            ReceiptTemplateEntity.class,
            RelatedFolderEntity.class,
            RelationEntity.class,
            RelationTabEntity.class,
            UserEntity.class,
            VisibleFolderEntity.class
    };

    /**
     * The last argument is the schema version. When the stored version is lower, the open helper
     * calls onUpgrade with the stored value as oldVersion. The persisters are registered in the
     * constructor, before any DAO is built from this helper, so custom field types resolve when
     * OrmLite maps the entities.
     */
    public DatabaseHelper(Context context) {
        super(context, "heliosConfig.db", null, 159);
        DataPersisterManager.registerDataPersisters(DataPersisters.persister);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Creates one table per entity in array order. Any SQLException is logged and rethrown
        // unchecked, so opening the database fails instead of leaving a partly built schema in
        // use.
        try {
            Log.i(DatabaseHelper.class.getName(), "db - onCreate");
            for (Class<?> clazz : entityClasses) {
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření", e);
            throw new RuntimeException("Chyba vytváření db.", e);
        }
    }

    /**
     * The cases have no break, so an old version runs its own block and then every later block
     * down to the return in case 156. For example, oldVersion 150 runs the sort columns,
     * sync_record_on_open, server_always_wins, the 'order' column, the form_tab columns,
     * keep_entry_open and the case 156 statements, then returns. Versions 157 and 158 have their
     * own short blocks. Any other oldVersion goes to default.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int currentVersion) {
        // each version falls through to the changes of all later versions
        switch (oldVersion) {
            // Besides the new column, this step rewrites relation ids that are stored in other
            // databases, one per user, not in this configuration database.
            case 109:
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN right_side SMALLINT");
                // remap the relation ids in the databases of all users
                try {
                    // Walks every initialization known to ParcelHelper. Initializations with no
                    // users are skipped, since there is no user database to update.
                    for (InitializeEntity initializeEntity : ParcelHelper.getAllEntities()) {
                        if (initializeEntity.getUsers().isEmpty()) continue;
                        // Builds one CASE expression per initialization. For instance, a direct
                        // relation with dynRelationId 5 and hegId 12 adds " WHEN relation_id = 5
                        // THEN 12". The finished statement keeps -1 as -1, maps 5 to 12, and
                        // leaves unmatched ids as they are through the ELSE.
                        StringBuilder updateSql = new StringBuilder(" SET relation_id = CASE WHEN relation_id = -1 THEN -1 ");
                        boolean hasUpdates = false;
                        for (FolderInfoEntity folder : initializeEntity.getFolders()) {
                            for (RelationPair rp : folder.getRelationGroups()) {
                                // A pair can carry a direct relation, a reverse relation, both or
                                // neither. Each side present adds its own WHEN branch with the
                                // same id-to-hegId mapping.
                                if (rp.hasDirect()) {
                                    DynRelationEntity dyn = rp.directRelation;
                                    updateSql.append(" WHEN relation_id = " + dyn.getDynRelationId() + " THEN " + dyn.getHegId());
                                }
                                if (rp.hasReverse()) {
                                    DynRelationEntity dyn = rp.reverseRelation;
                                    updateSql.append(" WHEN relation_id = " + dyn.getDynRelationId() + " THEN " + dyn.getHegId());
                                }
                                // Set for every pair, even one with neither side. The statement
                                // then holds only the -1 branch and the ELSE, so it changes no
                                // values.
                                hasUpdates = true;
                            }
                        }
                        if (hasUpdates) {
                            // The ELSE closes the CASE only once, after the loops, so all the WHEN
                            // branches collected for this initialization end up in a single
                            // statement.
                            String sql = updateSql.append(" ELSE relation_id END").toString();
                            // The same SET clause runs against both dyn_relation and
                            // dyn_relation_pristine in each user's database, keeping the two
                            // tables' ids in step. Try-with-resources closes each writable handle.
                            // A failure for one user is printed, and the loop moves on to the next
                            // user.
                            for (UserEntity user : initializeEntity.getUsers()) {
                                try (SQLiteDatabase db = user.getDatabaseHelper().getWritableDatabase()) {
                                    db.execSQL("UPDATE dyn_relation" + sql);
                                    db.execSQL("UPDATE dyn_relation_pristine" + sql);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    // the remaining relation ids stay unchanged
                }
            case 110:
                database.execSQL("ALTER TABLE folder_info ADD COLUMN folder_order INT");
            case 111:
                // Table creation throws a checked SQLException, unlike execSQL. It is rethrown
                // unchecked so the upgrade stops instead of continuing without the table.
                try {
                    TableUtils.createTable(connectionSource, RelationTabEntity.class);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření", e);
                    throw new RuntimeException("Chyba aktualizace db schématu.", e);
                }
            case 112:
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN readonly SMALLINT");
            case 113:
                database.execSQL("ALTER TABLE initialization ADD COLUMN version INT");
            case 114:
                database.execSQL("ALTER TABLE initialization ADD COLUMN dashboard SMALLINT");
                database.execSQL("ALTER TABLE initialization ADD COLUMN dashboard_gadgets TEXT");
            case 115:
                try {
                    TableUtils.createTable(connectionSource, GadgetEntity.class);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření", e);
                    throw new RuntimeException("Chyba aktualizace db schématu.", e);
                }
            case 116:
                try {
                    TableUtils.createTable(connectionSource, PrintTemplateEntity.class);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření", e);
                    throw new RuntimeException("Chyba aktualizace db schématu.", e);
                }
            case 117:
                database.execSQL("ALTER TABLE relation ADD COLUMN barcode_options_data TEXT");
            case 118:
                database.execSQL("ALTER TABLE initialization ADD COLUMN default_instant_sync SMALLINT");
                database.execSQL("ALTER TABLE initialization ADD COLUMN default_sync_interval INT");
                database.execSQL("ALTER TABLE initialization ADD COLUMN settings_locked SMALLINT");
                // ALTER TABLE leaves the new columns NULL on existing rows. This line turns
                // instant sync on for rows that already exist, while the interval and lock columns
                // stay NULL.
                database.execSQL("UPDATE initialization SET default_instant_sync=1");
            case 119:
                database.execSQL("ALTER TABLE folder_info ADD COLUMN group_id INT");
            case 120:
                database.execSQL("ALTER TABLE user ADD COLUMN auto_lock SMALLINT");
            case 121:
                database.execSQL("ALTER TABLE initialization ADD COLUMN default_auto_lock SMALLINT");
                database.execSQL("ALTER TABLE initialization ADD COLUMN lock_auto_lock SMALLINT");
                database.execSQL("ALTER TABLE initialization ADD COLUMN lock_instant_sync SMALLINT");
                database.execSQL("ALTER TABLE initialization ADD COLUMN lock_sync_interval SMALLINT");
                // Copies the single old settings_locked flag into each of the three new
                // per-setting lock columns. Configurations that were locked before stay locked for
                // every setting.
                database.execSQL("UPDATE initialization SET lock_auto_lock = settings_locked, lock_instant_sync = settings_locked, lock_sync_interval = settings_locked");
            case 122:
                database.execSQL("ALTER TABLE user ADD COLUMN show_wf_notifications SMALLINT");
                database.execSQL("ALTER TABLE user ADD COLUMN wf_notification_active SMALLINT");
                // Existing users get both workflow-notification flags set to 1 instead of leaving
                // the new columns NULL.
                database.execSQL("UPDATE user SET show_wf_notifications = 1, wf_notification_active = 1");
            case 123:
                database.execSQL("ALTER TABLE attribute ADD COLUMN expression TEXT");
            case 124:
                database.execSQL("ALTER TABLE form_tab_item ADD COLUMN readonly_expression TEXT");
                database.execSQL("ALTER TABLE form_tab_item ADD COLUMN invisible_expression TEXT");
            case 125:
                database.execSQL("ALTER TABLE form_tab_item ADD COLUMN tab_index INT");
            case 126:
                database.execSQL("ALTER TABLE attribute ADD COLUMN barcode_options_data TEXT");
            case 127:
                try {
                    TableUtils.createTable(connectionSource, FolderTemplateMarkEntity.class);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření", e);
                    throw new RuntimeException("Chyba aktualizace db schématu.", e);
                }
            case 128:
                database.execSQL("ALTER TABLE user ADD COLUMN pre_sync_admin SMALLINT");
                database.execSQL("ALTER TABLE user ADD COLUMN pre_sync_state INTEGER");
            case 129:
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN show_synced_only SMALLINT");
            case 130:
                database.execSQL("ALTER TABLE folder_template_item ADD COLUMN saved_filter_mode INTEGER");
            case 131:
                database.execSQL("ALTER TABLE form_tab_item ADD COLUMN barcode_search_options_data TEXT");
            case 132:
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN signature_definition TEXT");
            case 133:
                database.execSQL("ALTER TABLE user ADD COLUMN eet_dic TEXT");
                database.execSQL("ALTER TABLE user ADD COLUMN eet_branch_id INTEGER");
                database.execSQL("ALTER TABLE user ADD COLUMN eet_device_id TEXT");
                database.execSQL("ALTER TABLE user ADD COLUMN eet_cert_alias TEXT");
                database.execSQL("ALTER TABLE user ADD COLUMN eet_test_mode SMALLINT");
            case 134:
                database.execSQL("ALTER TABLE user ADD COLUMN eet_timeout INTEGER");
                database.execSQL("ALTER TABLE user ADD COLUMN eet_mode INTEGER");
            case 135:
                try {
                    TableUtils.createTable(connectionSource, ReceiptTemplateEntity.class);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření", e);
                    throw new RuntimeException("Chyba aktualizace db schématu.", e);
                }
            case 136:
                database.execSQL("ALTER TABLE user ADD COLUMN eet_receipt_header TEXT");
            case 137:
                database.execSQL("ALTER TABLE relation ADD COLUMN relation_params TEXT");
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN relation_params TEXT");
            case 138:
                database.execSQL("ALTER TABLE attribute ADD COLUMN assigned_by_rel_pars SMALLINT");
            case 139:
                database.execSQL("ALTER TABLE attribute ADD COLUMN letter_case INTEGER");
                database.execSQL("ALTER TABLE attribute ADD COLUMN max_length INTEGER");
                database.execSQL("ALTER TABLE attribute ADD COLUMN validation_pattern TEXT");
            case 140:
                database.execSQL("ALTER TABLE folder_info ADD COLUMN huge SMALLINT");
            case 141:
                database.execSQL("ALTER TABLE visible_folder ADD COLUMN record_templates TEXT");
                database.execSQL("ALTER TABLE visible_folder ADD COLUMN other_record_templates TEXT");
            case 142:
                database.execSQL("ALTER TABLE folder_info ADD COLUMN template_mode INTEGER");
            case 143:
                try {
                    // Both template-entity tables are created before folder_template_item gains
                    // its template_entity column, which points at entities in them.
                    TableUtils.createTable(connectionSource, FolderTemplateEntityEntity.class);
                    TableUtils.createTable(connectionSource, FolderTemplateEntityFolderRelationEntity.class);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "db - selhalo vytvoření", e);
                    throw new RuntimeException("Chyba aktualizace db schématu.", e);
                }
                // These ALTERs sit outside the try, so any failure here comes from execSQL as an
                // unchecked exception.
                database.execSQL("ALTER TABLE folder_template_item ADD COLUMN template_entity INTEGER");
                database.execSQL("ALTER TABLE folder_template_item ADD COLUMN label TEXT");
            case 144:
                database.execSQL("ALTER TABLE folder_template_item ADD COLUMN right_side SMALLINT");
            case 145:
                database.execSQL("ALTER TABLE user ADD COLUMN last_sync_stats TEXT");
            case 146:
                database.execSQL("ALTER TABLE visible_folder ADD COLUMN master_form_ratio FLOAT");
                database.execSQL("ALTER TABLE visible_folder ADD COLUMN entries_form_ratio FLOAT");
            case 147:
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN attachment_source INTEGER");
            case 148:
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN readonly_expression TEXT");
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN invisible_expression TEXT");
            case 149:
                database.execSQL("ALTER TABLE initialization ADD COLUMN saved_password SMALLINT");
            case 150:
                database.execSQL("ALTER TABLE form_tab_item ADD COLUMN sort_direction INTEGER");
                database.execSQL("ALTER TABLE form_tab_item ADD COLUMN sort_order INTEGER");
            case 151:
                database.execSQL("ALTER TABLE folder_info ADD COLUMN sync_record_on_open SMALLINT");
            case 152:
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN server_always_wins SMALLINT");
            case 153:
                // order is an SQL keyword, so the column name is quoted to be accepted as an
                // identifier.
                database.execSQL("ALTER TABLE dyn_relation ADD COLUMN 'order' INTEGER");
            case 154:
                database.execSQL("ALTER TABLE form_tab ADD COLUMN label TEXT");
                database.execSQL("ALTER TABLE form_tab ADD COLUMN tab_page SMALLINT");
            case 155:
                database.execSQL("ALTER TABLE folder_info ADD COLUMN keep_entry_open SMALLINT");
            case 156:
                database.execSQL("ALTER TABLE attribute ADD COLUMN inventory_options_data TEXT");
                database.execSQL("ALTER TABLE relation_tab ADD COLUMN dont_group SMALLINT");
                database.execSQL("ALTER TABLE relation_tab ADD COLUMN 'order' INTEGER");
                // Ends the chain for versions 109 to 156. Without this return, control would fall
                // into case 157 and add the same relation_tab columns again.
                return;
            // Starting here, each version adds the relation_tab columns it needs and returns
            // itself. Without the returns, it would fall into default and wipe all data.
            case 157:
                database.execSQL("ALTER TABLE relation_tab ADD COLUMN dont_group SMALLINT");
                database.execSQL("ALTER TABLE relation_tab ADD COLUMN 'order' INTEGER");
                return;
            case 158:
                database.execSQL("ALTER TABLE relation_tab ADD COLUMN 'order' INTEGER");
                return;
            // Reached for any oldVersion with no case of its own. Instead of migrating, it
            // discards local data and rebuilds the configuration schema from scratch.
            default:
                Log.i(DatabaseHelper.class.getName(), "onUpgrade");
                // drop all other databases
                try {
                    // databaseList covers every SQLite file of the app, and all of them except
                    // this configuration database are deleted.
                    for (String name : HeliosMobile.instance.databaseList()) {
                        if (!name.equals("heliosConfig.db")) {
                            HeliosMobile.instance.deleteDatabase(name);
                        }
                    }
                    // The attachments of all initializations go too, in the internal (1) and the
                    // external (0) storage; a failure is only printed.
                    try {
                        // getBaseDir is called on a storage object built with a null
                        // initialization, so only the mode value picks the base directory.
                        EntityHolder.deleteDirectory(new File(new AttachmentStorage((InitializeEntity) null, 1).getBaseDir(HeliosMobile.instance) + "/attachments"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        EntityHolder.deleteDirectory(new File(new AttachmentStorage((InitializeEntity) null, 0).getBaseDir(HeliosMobile.instance) + "/attachments"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Gadget files are removed like attachments: a failure is printed and does
                        // not stop the rebuild.
                        EntityHolder.deleteDirectory(new File(GadgetFileWriter.gadgetDirectory()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // heliosConfig.db recreate
                    for (Class<?> clazz : entityClasses) {
                        // Passing true makes dropTable ignore errors, so tables missing in the old
                        // schema do not abort the drop loop. onCreate then recreates every entity
                        // table.
                        TableUtils.dropTable(connectionSource, clazz, true);
                    }
                    onCreate(database, connectionSource);
                } catch (SQLException e) {
                    Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
                    throw new RuntimeException(e);
                }
        }
    }

    /**
     * super.close releases the connection source. The DAO fields listed here are then nulled, so
     * the next getter call asks getDao again instead of returning a DAO bound to the closed
     * connection.
     */
    @Override
    public final void close() {
        super.close();
        initializeDao = null;
        folderInfoDao = null;
        formTabDao = null;
        formTabItemDao = null;
        attributeDao = null;
        relationDao = null;
        enumerationDao = null;
        enumerationItemDao = null;
        relatedFolderDao = null;
        userDao = null;
        visibleFolderDao = null;
        folderTemplateItemDao = null;
        functionDao = null;
        functionActionDao = null;
        gadgetDao = null;
        printTemplateDao = null;
        receiptTemplateDao = null;
        relationTabDao = null;
        folderTemplateMarkDao = null;
        folderTemplateEntityDao = null;
        folderTemplateEntityFolderRelationDao = null;
    }

    //Instances
    public final DynRelationDao getDynRelationDao() throws SQLException {
        if (dynRelationDao == null) {
            dynRelationDao = (DynRelationDao) getDao(DynRelationEntity.class);
        }
        return dynRelationDao;
    }

    /**
     * Same lazy pattern: the cast DAO is kept in the public field until close clears it.
     */
    public final EnumerationDao getEnumerationDao() throws SQLException {
        if (enumerationDao == null) {
            enumerationDao = (EnumerationDao) getDao(EnumerationEntity.class);
        }
        return enumerationDao;
    }

    /**
     * Returns a raw Dao, so no cast is needed and callers handle untyped entities.
     */
    public final Dao getFolderTemplateItemDao() throws SQLException {
        if (folderTemplateItemDao == null) {
            folderTemplateItemDao = getDao(FolderTemplateItemEntity.class);
        }
        return folderTemplateItemDao;
    }

    /**
     * Lazily fetches the DAO for the template-entity table created in upgrade case 143 and caches
     * it in the public field until close.
     */
    public final FolderTemplateEntityDao getFolderTemplateEntityDao() throws SQLException {
        if (folderTemplateEntityDao == null) {
            folderTemplateEntityDao = (FolderTemplateEntityDao) getDao(FolderTemplateEntityEntity.class);
        }
        return folderTemplateEntityDao;
    }

    /**
     * Lazily fetches the form-tab DAO and keeps it in the public field, like the other getters.
     */
    public final FormTabDao getFormTabDao() throws SQLException {
        if (formTabDao == null) {
            formTabDao = (FormTabDao) getDao(FormTabEntity.class);
        }
        return formTabDao;
    }

    /**
     * Cached like the others. Callers get the same DAO instance until close resets the field.
     */
    public final InitializeDao getInitializeDao() throws SQLException {
        if (initializeDao == null) {
            initializeDao = (InitializeDao) getDao(InitializeEntity.class);
        }
        return initializeDao;
    }

    /**
     * Besides caching the DAO, this turns on OrmLite's object cache, so lookups by id can return
     * an instance already read through this DAO. The cache is switched on only when the DAO is
     * first fetched.
     */
    public final Dao getRelatedFolderDao() throws SQLException {
        if (relatedFolderDao == null) {
            relatedFolderDao = getDao(RelatedFolderEntity.class);
            relatedFolderDao.setObjectCache(true);
        }
        return relatedFolderDao;
    }

    @SuppressWarnings("unchecked")
    public final UserDao getUserDao() throws SQLException {
        // Same lazy fetch as the others, with OrmLite's object cache turned on for user rows on
        // first fetch. Queries through this DAO can then share already loaded UserEntity
        // instances.
        if (userDao == null) {
            userDao = (UserDao) getDao(UserEntity.class);
            userDao.setObjectCache(true);
        }
        return userDao;
    }
}
