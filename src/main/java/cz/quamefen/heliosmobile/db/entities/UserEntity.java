/*
 * Persists one user and their settings through ORMLite: sync, auto lock, workflow notifications,
 * EET fields and last-sync data. It also owns the link to that user's own database, which holds
 * the user's folders and gadgets. Folder views (sorted list, map by id, lists by class number,
 * visible-id set) are built lazily under folderLock and dropped together by resetCaches. Gadgets
 * use gadgetLock, and their sorted view is dropped by invalidateGadgets. updateFolders reconciles
 * stored folders with server data: it first calls updateGadgets, then removes, updates or adds
 * folders through addFolders, and finally resets the folder caches.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.dao.UserDao;
import cz.quamefen.heliosmobile.db.dao.VisibleFolderDao;
import cz.quamefen.heliosmobile.db.user.UserDatabaseHelper;
import cz.quamefen.heliosmobile.printer.template.Template;
import cz.quamefen.heliosmobile.soap.datacontract.EetConfigData;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import cz.quamefen.heliosmobile.soap.datacontract.Gadget;
import cz.quamefen.heliosmobile.soap.datacontract.GadgetData;

import app.auth.UserCredentials;
import app.login.ConfigStore;
import app.login.FolderDataException;
import app.data.DataHelper;
import hirondelle.date4j.DateTime;
import events.EventBroadcaster;
import app.config.ConfigurationException;
import app.gadget.GadgetFileWriter;
import app.forms.AttachmentException;
import app.settings.AppSettings;
import app.table.ValueComparator;
import storage.EntityHolder;
import app.sync.FolderSyncBase;
import app.errors.ErrorMessages;
import maps.MapUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Uživatel + připojení k databázi která obsahuje jeho folders.
 */
@DatabaseTable(tableName = "user", daoClass = UserDao.class)
public class UserEntity implements UserCredentials {
    /**
     * Monitor for the folders collection and the four folder caches. Java monitors are reentrant,
     * so getters that call getSortedFolders while holding it do not deadlock.
     */
    public final Object folderLock = new Object();
    /**
     * Monitor for sortedGadgets and for changes to the gadgets collection made in updateGadgets
     * and clearCaches; saveGadgets does not take it.
     */
    public final Object gadgetLock = new Object();
    public boolean stale = false;
    /**
     * Jméno používané jako název databáze.
     */
    @DatabaseField(columnName = "name", uniqueCombo = true)
    private String name;
    /**
     * Together with name this forms a unique combination, so one user name can occur once per
     * initialization. foreignAutoRefresh loads the InitializeEntity whenever the user row is read.
     */
    @DatabaseField(uniqueCombo = true, foreign = true, columnName = "init_id", foreignAutoRefresh = true)
    private InitializeEntity initialization;
    /**
     * Exposed unchanged through getPasswordHash and setPasswordHash.
     */
    @DatabaseField
    private String password;
    /**
     * Assigned by ORMLite on insert, so it is 0 on a new object until then; equals,
     * userScopedAction, the gadget directory and the broadcast actions all depend on it.
     */
    @DatabaseField(columnName = "user_id", generatedId = true)
    private int user_id;
    /**
     * ORMLite foreign collection of rows pointing at this user; add, iterator remove and clear on
     * it write straight to the database, so updateFolders and clearCaches change stored rows, not
     * just memory.
     */
    @ForeignCollectionField
    private ForeignCollection<VisibleFolderEntity> folders;
    /**
     * Foreign collection like folders; updateGadgets and saveGadgets persist single entities
     * through its update method.
     */
    @ForeignCollectionField
    private ForeignCollection<GadgetEntity> gadgets;
    @DatabaseField(columnName = "auto_lock")
    private boolean auto_lock;
    /**
     * Posledně provedené synchronizace.
     */
    @DatabaseField(columnName = "last_sync")
    private DateTime last_sync;
    @DatabaseField
    private boolean instant_sync;
    /**
     * Interval synchronizace.
     */
    @DatabaseField
    private int sync_interval;
    /**
     * Ignored on Android O and later, where shouldShowWfNotifications always returns true.
     */
    @DatabaseField(columnName = "show_wf_notifications")
    private boolean show_wf_notifications;
    @DatabaseField(columnName = "wf_notification_active")
    private boolean wf_notification_active;
    /**
     * Nullable, so setEetBranchId compares null-aware instead of with equals alone.
     */
    @DatabaseField(columnName = "eet_branch_id")
    private Integer eet_branch_id;
    @DatabaseField(columnName = "eet_cert_alias")
    private String eet_cert_alias;
    @DatabaseField(columnName = "eet_device_id")
    private String eet_device_id;
    @DatabaseField(columnName = "eet_dic")
    private String eet_dic;
    @DatabaseField(columnName = "eet_mode")
    private int eet_mode;
    @DatabaseField(columnName = "eet_receipt_header")
    private String eet_receipt_header;
    @DatabaseField(columnName = "eet_test_mode")
    private boolean eet_test_mode;
    /**
     * Parsed form of eet_receipt_header, not stored in the table; filled lazily by
     * getReceiptTemplate and replaced by setEetConfig when the header text changes.
     */
    public Template receiptTemplate;
    /**
     * The default of 2000 is a column default only; setEetConfig overwrites it with whatever
     * timeout the config data carries.
     */
    @DatabaseField(columnName = "eet_timeout", defaultValue = "2000")
    private int eet_timeout;
    @DatabaseField(columnName = "pre_sync_admin")
    private boolean pre_sync_admin;
    /**
     * Stav předstahování dat.
     */
    @DatabaseField(columnName = "pre_sync_state", dataType = DataType.ENUM_INTEGER)
    private DownloadState pre_sync_state;
    /**
     * Statistiky poslední synchronizace.
     */
    @DatabaseField(columnName = "last_sync_stats")
    private String last_sync_stats;
    public String statusMessage;
    public boolean pending;
    /** Password of the running session; not stored. */
    public String label;
    /** Set while this user's session is open. */
    public boolean active;
    /** Set once the first-sync offer has been shown to this user. */
    public boolean changed;
    /**
     * Single shared placeholder returned by getFolder for the ids -3, -4 and -2; built once from
     * FolderInfoEntity.createDefault and not cleared by resetCaches.
     */
    public VisibleFolderEntity specialFolder;
    /**
     * Broadcaster událostí uživatele.
     */
    public EventBroadcaster broadcaster;
    public ConfigStore config;
    /**
     * Filled by getCardPaymentFolder once exactly one matching folder is found; resetCaches and
     * clearCaches do not touch it.
     */
    private FolderInfoEntity cardPaymentFolder;
    /**
     * Folder id to VisibleFolderEntity, built from getSortedFolders on first getFolder call.
     */
    public SparseArray foldersById;
    /**
     * Class number to a list of FolderInfoEntity (not VisibleFolderEntity), kept in sorted-folder
     * order.
     */
    public SparseArray foldersByGroup;
    /**
     * Unmodifiable sorted copy of folders; null means it must be rebuilt.
     */
    public List sortedFolders;
    public SparseBooleanArray visibleFolderIds;
    /**
     * Sorted copy of gadgets; null after invalidateGadgets until the next getSortedGadgets call.
     */
    public ArrayList sortedGadgets;
    /**
     * Created on first getDatabaseHelper call and kept for the life of this object.
     */
    public UserDatabaseHelper databaseHelper;

    /**
     * Nutný prázdný konstruktor pro ORMlite
     */
    public UserEntity() {
    }

    /**
     * Copies auto lock, instant sync and sync interval defaults from the initialization, which
     * must not be null. user_id stays 0 until the row is inserted.
     */
    public UserEntity(InitializeEntity initialization, String name) {
        this.initialization = initialization;
        this.name = name;
        this.auto_lock = initialization.isDefaultAutoLock();
        this.instant_sync = initialization.isDefaultInstantSync();
        this.sync_interval = initialization.getDefaultSyncInterval();
        this.show_wf_notifications = true;
        this.eet_test_mode = false;
    }

    /**
     * Maps a flag to the text values sent as analytics user properties by logSettingsAnalytics.
     */
    public static String describeEnabled(final boolean enabled) {
        return enabled ? "enabled" : "disabled";
    }



    /**
     * Informace o posledním spuštění synchronizace.
     */
    public final String getLastSyncStats() {
        return last_sync_stats;
    }

    /**
     * Local changes waiting for the upload sync: deleted, modified and new records, workflow
     * actions and functions.
     */
    public final long getPendingChangesCount() {
        // Counts subject rows that have a pending local change and a class_id above zero. For
        // example, a row with deleted=0, modified=0, record_number=-5 and class_id=3 is counted,
        // but the same row with class_id=0 is not. Opening the readable database creates the
        // database helper on first use.
        return android.database.DatabaseUtils.longForQuery(getDatabaseHelper().getReadableDatabase(),
                "SELECT COUNT(*) FROM subject WHERE (deleted=1 OR modified=1 OR record_number<0 OR wf_action<>0 OR function<>0) AND class_id>0", null);
    }

    /**
     * Vrátí stav předstahování dat.
     */
    public final DownloadState getPreSyncState() {
        return this.pre_sync_state;
    }

    public final SparseBooleanArray getVisibleFolderIds() {
        // The set is built once from the sorted folders, skipping folders whose info reports a
        // special class. Lookups of ids that were never put return false.
        synchronized (this.folderLock) {
            if (this.visibleFolderIds == null) {
                this.visibleFolderIds = new SparseBooleanArray();
                List<VisibleFolderEntity> folders = this.getSortedFolders();
                for (VisibleFolderEntity vf : folders) {
                    FolderInfoEntity folderInfo = vf.getFolder();
                    if (folderInfo.isNotSpecialClass()) {
                        this.visibleFolderIds.put(folderInfo.getFolderId(), true);
                    }
                }
            }
            return this.visibleFolderIds;
        }
    }

    /**
     * Vrátí interval synchronizace.
     */
    public final int getSyncInterval() {
        return this.sync_interval;
    }

    public final boolean isInstantSync() {
        return this.instant_sync;
    }

    /**
     * Returns whether the stored value differed from the new one; the field is written either way,
     * and nothing is saved or broadcast here.
     */
    public final boolean setInstantSync(final boolean instant) {
        final boolean changed = this.instant_sync != instant;
        this.instant_sync = instant;
        return changed;
    }

    /**
     * Nastaví interval synchronizace; vrací true, pokud se hodnota změnila.
     */
    public final boolean setSyncInterval(final int minutes) {
        // Unlike the other setters, a real change also notifies the broadcaster; setting the same
        // interval again sends nothing and returns false.
        if (this.sync_interval != minutes) {
            this.sync_interval = minutes;
            this.getBroadcaster().onSyncIntervalChanged();
            return true;
        }
        return false;
    }

    public final EventBroadcaster getBroadcaster() {
        // Created lazily without locking, so concurrent first calls could each build their own
        // broadcaster.
        if (broadcaster == null) {
            broadcaster = new EventBroadcaster(this);
        }
        return broadcaster;
    }

    public final boolean setPreSyncAdmin(boolean recording) {
        final boolean changed = this.pre_sync_admin != recording;
        this.pre_sync_admin = recording;
        return changed;
    }

    public final boolean isPreSyncAdmin() {
        return this.pre_sync_admin;
    }



    /**
     * Vrací databázové ID uživatele.
     */
    public final int getUserId() {
        return this.user_id;
    }

    /**
     * Vrátí folder s daným ID.
     */
    public final VisibleFolderEntity getFolder(int folderId) {
        // These three ids never reach foldersById; they all share the same specialFolder instance.
        if (folderId == -3 ||
                folderId == -4 ||
                folderId == -2) {
            if (this.specialFolder == null) {
                FolderInfoEntity folderInfo = FolderInfoEntity.createDefault(this.initialization);
                this.specialFolder = new VisibleFolderEntity(this, folderInfo, null, null);
            }
            return this.specialFolder;
        } else {
            SparseArray<VisibleFolderEntity> fldrs;
            synchronized (this.folderLock) {
                // The map is built under the lock, but the lookup runs on a local reference after
                // the lock is released. A concurrent resetCaches only nulls the field, so this
                // call still reads the old map. Unknown ids return null.
                if (this.foldersById == null) {
                    this.foldersById = new SparseArray();
                    for (VisibleFolderEntity fldr : (List<VisibleFolderEntity>) this.getSortedFolders()) {
                        this.foldersById.put(fldr.getFolder().getFolderId(), fldr);
                    }
                }
                fldrs = this.foldersById;
            }
            return fldrs.get(folderId);
        }
    }

    public final boolean isAutoLock() {
        return this.auto_lock;
    }

    public final boolean setAutoLock(final boolean auto_lock) {
        final boolean changed = this.auto_lock != auto_lock;
        this.auto_lock = auto_lock;
        return changed;
    }

    public final Integer getEetBranchId() {
        return this.eet_branch_id;
    }

    public final boolean setEetBranchId(final Integer branchId) {
        // Null-aware comparison: null to 5 counts as changed, 5 to 5 does not, and 5 to null does.
        final boolean changed = (this.eet_branch_id == null ? branchId != null : !this.eet_branch_id.equals(branchId));
        this.eet_branch_id = branchId;
        return changed;
    }

    public final String getEetCertAlias() {
        return this.eet_cert_alias;
    }

    public final boolean setEetCertAlias(final String alias) {
        // TextUtils.equals treats two nulls as equal, so null to null reports no change.
        final boolean changed = !TextUtils.equals(this.eet_cert_alias, alias);
        this.eet_cert_alias = alias;
        return changed;
    }

    public final String getEetDeviceId() {
        return this.eet_device_id;
    }

    public final boolean setEetDeviceId(final String deviceId) {
        final boolean changed = !TextUtils.equals(this.eet_device_id, deviceId);
        this.eet_device_id = deviceId;
        return changed;
    }

    public final String getEetDic() {
        return this.eet_dic;
    }

    public final boolean setEetDic(final String dic) {
        final boolean changed = !TextUtils.equals(this.eet_dic, dic);
        this.eet_dic = dic;
        return changed;
    }

    public final boolean setEetTestMode(final boolean test) {
        final boolean changed = (this.eet_test_mode != test);
        this.eet_test_mode = test;
        return changed;
    }

    /**
     * Nastaví konfiguraci EET; vrací true, pokud se některá hodnota změnila.
     * Nová hlavička účtenky se před uložením ověří parsováním šablony.
     */
    public final boolean setEetConfig(final EetConfigData data) {
        // Null config clears only the DIC, so hasEetDic turns false; the branch, device, mode,
        // timeout and header keep their old values.
        if (data == null) {
            return setEetDic(null);
        }
        // The non-short-circuit | makes all three setters run; with || the later ones would be
        // skipped as soon as one reported a change.
        boolean changed = setEetDic(data.getDic()) | setEetBranchId(data.getBranchId()) | setEetDeviceId(data.getDeviceId());
        final int mode = data.getMode();
        final boolean modeChanged = this.eet_mode != mode;
        this.eet_mode = mode;
        changed = changed | modeChanged;
        final int timeout = data.getTimeout();
        final boolean timeoutChanged = this.eet_timeout != timeout;
        this.eet_timeout = timeout;
        changed = changed | timeoutChanged;
        final String receiptHeader = data.getReceiptHeader();
        // By the time the header is parsed, the DIC, branch, device, mode and timeout are already
        // written. A parse failure therefore leaves those fields updated and the exception
        // propagates to the caller.
        final boolean headerChanged = !TextUtils.equals(this.eet_receipt_header, receiptHeader);
        // The new header is parsed before it is stored. If parsing throws, the previous header
        // stays. The parsed template replaces the cached one.
        if (headerChanged) {
            receiptTemplate = parseReceiptTemplate(receiptHeader);
            this.eet_receipt_header = receiptHeader;
        }
        return changed | headerChanged;
    }

    public final int getEetMode() {
        return this.eet_mode;
    }

    public final Template getReceiptTemplate() {
        // Only a non-empty header is parsed; with an empty or null header this returns null and
        // retries on every call.
        if (receiptTemplate == null) {
            if (!TextUtils.isEmpty(this.eet_receipt_header)) {
                receiptTemplate = parseReceiptTemplate(eet_receipt_header);
            }
        }
        return receiptTemplate;
    }

    /**
     * Parses the header text as XML into a Template with the shared Simple XML Persister. Every
     * failure becomes a RuntimeException that names the user; for InvocationTargetException the
     * inner cause is reported and chained instead of the wrapper.
     */
    public final Template parseReceiptTemplate(final String header) {
        Persister persister = MapUtils.getPersister();
        try {
            return persister.read(Template.class, header);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Chyba ve formátu šablony hlavičky účtenky \"" + this.name
                    + "\" - " + ErrorMessages.describe(e.getCause()), e.getCause());
        } catch (Exception e) {
            throw new RuntimeException("Chyba ve formátu šablony hlavičky účtenky \"" + this.name
                    + "\" - " + ErrorMessages.describe(e), e);
        }
    }

    public final int getEetTimeout() {
        return this.eet_timeout;
    }

    public final boolean hasEetDic() {
        return !TextUtils.isEmpty(this.eet_dic);
    }

    public final boolean isEetTestMode() {
        return this.eet_test_mode;
    }

    /**
     * Unlike getFolder, an unknown id throws a NullPointerException carrying the id instead of
     * returning null.
     */
    public final FolderInfoEntity getFolderInfo(final int folderId) {
        VisibleFolderEntity folder = getFolder(folderId);
        if (folder == null) {
            throw new NullPointerException("NULL folderId:" + folderId);
        }
        return folder.getFolder();
    }

    public final List getSortedFolders() {
        synchronized (this.folderLock) {
            if (this.sortedFolders == null) {
                // Copies the foreign collection, which reads all of this user's folder rows, then
                // sorts the copy with ValueComparator(12). The result is cached until resetCaches.
                List<VisibleFolderEntity> sorted = new ArrayList<>(this.folders);
                Collections.sort(sorted, new ValueComparator(12));
                this.sortedFolders = Collections.unmodifiableList(sorted);
            }
            return this.sortedFolders;
        }
    }

    public final List getFoldersInGroup(int groupId) {
        synchronized (this.folderLock) {
            if (this.foldersByGroup == null) {
                this.foldersByGroup = new SparseArray();
                for (VisibleFolderEntity folder : (List<VisibleFolderEntity>) this.getSortedFolders()) {
                    FolderInfoEntity info = folder.getFolder();
                    // Folders sharing a class number are appended to one list in sorted order. For
                    // example, sorted folders A(class 5), B(class 7), C(class 5) give 5→[A, C] and
                    // 7→[B].
                    List children = (List) this.foldersByGroup.get(info.getClassNumber());
                    if (children == null) {
                        children = new ArrayList();
                        this.foldersByGroup.put(info.getClassNumber(), children);
                    }
                    children.add(info);
                }
            }

            final List group = (List) this.foldersByGroup.get(groupId);
            // An unknown group gives an immutable empty list, while a known group returns the
            // cached list itself, which callers can modify.
            return group == null ? Collections.emptyList() : group;
        }
    }

    public final List getSortedGadgets() {
        synchronized (this.gadgetLock) {
            if (this.sortedGadgets == null) {
                // A null collection, as on an object not loaded by ORMLite, yields an empty list.
                // Otherwise the gadgets are sorted by GadgetEntity's natural ordering.
                this.sortedGadgets = this.gadgets == null ? new ArrayList() : new ArrayList(this.gadgets);
                Collections.sort(this.sortedGadgets);
            }
            return this.sortedGadgets;
        }
    }

    public final InitializeEntity getInitialization() {
        return this.initialization;
    }

    public final DateTime getLastSync() {
        return this.last_sync;
    }

    public final void setLastSync(final DateTime last_sync) {
        this.last_sync = last_sync;
    }

    public final void setLastSyncStats(final String sync_stats) {
        this.last_sync_stats = sync_stats;
    }

    public final void setPreSyncState(final DownloadState state) {
        this.pre_sync_state = state;
    }

    public final boolean shouldShowWfNotifications() {
        // On Android O (API 26) and later this is always true, whatever the stored setting says.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || this.show_wf_notifications;
    }

    public final boolean setShowWfNotifications(boolean showWorkerMsg) {
        final boolean changed = this.show_wf_notifications != showWorkerMsg;
        this.show_wf_notifications = showWorkerMsg;
        return changed;
    }

    public final boolean isWfNotificationActive() {
        return this.wf_notification_active;
    }

    public final void setWfNotificationActive(boolean workflowProcessing) {
        this.wf_notification_active = workflowProcessing;
    }

    /**
     * Přidá seznam folderů.
     */
    public final void addFolders(ArrayList newFoldersData) {
        try {
            SQLiteDatabase db = this.getDatabaseHelper().getWritableDatabase();
            // Each matched id is removed from this array after use, so a folder id appearing twice
            // in newFoldersData fails the lookup the second time and throws FolderDataException.
            SparseArray<FolderInfoEntity> foldersSpar = this.initialization.getFoldersById();
            for (FolderData fdta : (ArrayList<FolderData>) newFoldersData) {
                FolderInfoEntity folderInfo = (FolderInfoEntity) foldersSpar.get(fdta.getFolderId());
                if (folderInfo == null) {
                    throw new FolderDataException("Inicializace neobsahuje všechny pořadače, které jsou v odpovědi GetData - je nutná aktualizace.");
                }
                // Adding to the foreign collection inserts the row; the DataHelper with mode 11
                // then runs its transaction on the user's writable database. Caches are not reset
                // here; updateFolders does that after calling this.
                this.folders.add(new VisibleFolderEntity(this, folderInfo, fdta.getRecordTemplates(), fdta.getOtherRecordTemplates()));
                DataHelper dataHelper = new DataHelper(folderInfo, 11, db);
                dataHelper.runInTransaction();
                foldersSpar.remove(fdta.getFolderId());
            }
        } catch (Throwable e) {
            // sneakyThrow rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(e);
        }

    }

    public final void sendErrorBroadcast(String context) {
        // The action is made user-specific, so for user_id 7 it becomes ERROR_MSG_BROADCAST7;
        // setPackage limits delivery to the app's own package.
        Intent i = new Intent(this.userScopedAction("ERROR_MSG_BROADCAST"));
        i.setPackage("cz.quamefen.heliosmobile");
        i.putExtra("MSG_TEXT", context);
        HeliosMobile.instance.sendBroadcast(i);
    }

    /**
     * Aktualizuje foldery a gadgety z novych dat.
     */
    public final void updateFolders(SparseArray foldersById, GadgetData gadgetData, SQLiteDatabase db, FolderSyncBase dwld) {
        if (db == null) {
            // A null db falls back to this user's writable database.
            db = this.getDatabaseHelper().getWritableDatabase();
        }

        // Gadgets are updated first, under gadgetLock only, before folderLock is taken.
        this.updateGadgets(gadgetData);
        synchronized (this.folderLock) {
            DatabaseHelper helper = HeliosMobile.getDatabaseHelper();
            // The folder DAO is created once on the application-wide helper and reused by later
            // calls.
            if (helper.visibleFolderDao == null) {
                try {
                    helper.visibleFolderDao = (VisibleFolderDao) helper.getDao(VisibleFolderEntity.class);
                } catch (SQLException e) {
                    throw sneakyThrow(e);
                }
            }
            BaseDaoImpl folderDao = helper.visibleFolderDao;
            boolean dirty = false;

            VisibleFolderEntity folder;
            // The loop's update clause removes each visited folder id from the caller's
            // foldersById, so afterwards only new ids remain. Example: stored folders 1 and 2 with
            // server data for 2 and 3. Folder 1 is removed and its data deleted, folder 2 is
            // updated if applyFolderData reports true, and id 3 is left over for addFolders.
            for (Iterator i = this.folders.iterator(); i.hasNext(); foldersById.remove(folder.getFolder().getFolderId())) {
                folder = (VisibleFolderEntity) i.next();
                FolderInfoEntity folderInfo = folder.getFolder();
                int folderId = folderInfo.getFolderId();
                FolderData newFolderData = (FolderData) foldersById.get(folderId);
                if (newFolderData == null) {
                    // Removing through the foreign collection iterator also deletes the stored
                    // row; deleteFolderData then clears that folder's records.
                    i.remove();
                    DataHelper dataHelper = new DataHelper(folderInfo, 11, db);
                    dataHelper.deleteFolderData();
                    dirty = true;
                } else if (folder.applyFolderData(newFolderData)) {
                    if (dwld != null) {
                        dwld.addChangedFolder(folderId);
                    }

                    try {
                        folderDao.update(folder);
                    } catch (SQLException e) {
                        throw sneakyThrow(e);
                    }
                }
            }

            // Leftover entries are copied in SparseArray key order, which is ascending folder id.
            if (foldersById.size() > 0) {
                ArrayList newFoldersData = new ArrayList(foldersById.size());
                for (int i = 0; i < foldersById.size(); i++) {
                    newFoldersData.add((FolderData) foldersById.valueAt(i));
                }
                this.addFolders(newFoldersData);
                dirty = true;
            }

            // Only removals and additions set dirty; folders that were merely updated keep the
            // current caches.
            if (dirty) {
                this.resetCaches();
                if (dwld != null) {
                    dwld.folderListDirty = true;
                }
            }

        }
    }

    /**
     * Vymaže gadgety a foldery uživatele a zneplatní jejich cache.
     */
    public final void clearCaches() {
        // The two locks are taken one after another, never nested. Clearing a foreign collection
        // deletes its rows.
        synchronized (this.gadgetLock) {
            if (this.gadgets != null) {
                this.gadgets.clear();
            }
        }

        synchronized (this.folderLock) {
            if (this.folders != null) {
                this.folders.clear();
            }
        }

        // Passing true also broadcasts the gadget change.
        this.invalidateGadgets(true);
        this.resetCaches();
    }

    /**
     * Aktualizuje gadgety podle nových dat.
     */
    public final void updateGadgets(GadgetData gadgetData) {
        synchronized (this.gadgetLock) {
            // Null data leaves the stored gadgets unchanged and sends no broadcast.
            if (gadgetData == null) {
                return;
            }

            // Stored gadgets keyed by hegId; the next loop deletes every id that appears in the
            // new data, so the map ends up holding only gadgets the server no longer sends.
            SparseArray<GadgetEntity> oldGadgets = new SparseArray();
            Iterator itr = this.gadgets.iterator();

            while (itr.hasNext()) {
                GadgetEntity gad = (GadgetEntity) itr.next();
                oldGadgets.put(gad.getHegId(), gad);
            }

            // A new gadget is visible only if the initialization lists its id; existing gadgets
            // keep their visibility.
            HashSet<Integer> userGadgetIds = new HashSet(this.initialization.getGadgetIds());
            ArrayList newGadgets = new ArrayList();
            HashSet<Integer> gadgetsWithChanges = new HashSet();
            // New gadgets get orders 1, 2, … in server order. If any gadgets are new, the kept
            // gadgets are renumbered after them. Example: kept A and B plus new C and D give C=1,
            // D=2, A=3, B=4, with A and B taken in collection order.
            int nextFreeIndex = 1;
            Iterator gadgetIterator = gadgetData.getGadgets().iterator();

            // Each gadget's page is written into the user's gadget folder for the dashboard.
            GadgetFileWriter pageWriter = new GadgetFileWriter(this);
            new File(pageWriter.directory).mkdirs();
            Integer gadgetId;
            while (gadgetIterator.hasNext()) {
                Gadget g = (Gadget) gadgetIterator.next();
                gadgetId = g.getId();
                try {
                    // The page file is written for every gadget in the data, changed or not; a
                    // write failure aborts the whole update.
                    pageWriter.writeHtml(g);
                } catch (AttachmentException e) {
                    throw sneakyThrow(e);
                }
                GadgetEntity oldGadget = (GadgetEntity) oldGadgets.get(gadgetId);
                if (oldGadget == null) {
                    GadgetEntity newGadget = new GadgetEntity(this, g);
                    newGadget.setVisible(userGadgetIds.contains(gadgetId));
                    newGadget.setOrder(nextFreeIndex);
                    newGadgets.add(newGadget);
                    ++nextFreeIndex;
                } else {
                    oldGadgets.delete(gadgetId);
                    if (oldGadget.updateFromGadget(g)) {
                        gadgetsWithChanges.add(gadgetId);
                    }
                }
            }

            final String gadgetDatabaseDirectory = EntityHolder.directoryName(this.getInitialization());
            final String userDirectory = this.getUserId() + "(" + this.getUsername() + ")";
            final NumberFormat formatId = new DecimalFormat("0000");
            // The path is built as gadget root + database directory + "/" + userId(name) + "/".
            // For user 7 named "demo", gadget 12 is looked up as …/7(demo)/gadget_0012.html.
            final String gadgetDirectory = GadgetFileWriter.gadgetDirectory() + gadgetDatabaseDirectory + "/" + userDirectory + "/";

            boolean changed = false;
            gadgetIterator = this.gadgets.iterator();
            boolean assignMissingOrder = newGadgets.size() > 0;

            while (gadgetIterator.hasNext()) {
                GadgetEntity gadgetToRemove = (GadgetEntity) gadgetIterator.next();
                gadgetId = gadgetToRemove.getHegId();
                GadgetEntity existsInNewList = (GadgetEntity) oldGadgets.get(gadgetId);
                // A non-null lookup here means the server no longer sends this gadget, so its page
                // file is deleted and its row is removed through the iterator.
                if (existsInNewList != null) {
                    File f = new File(gadgetDirectory + "gadget_" + formatId.format(gadgetId) + ".html");
                    EntityHolder.deleteDirectory(f);
                    gadgetIterator.remove();
                    changed = true;
                } else {
                    // The && keeps nextFreeIndex from advancing when no gadget is new. A row is
                    // written only when setOrder returns true or updateFromGadget reported a
                    // change.
                    boolean assignedOrder = assignMissingOrder && gadgetToRemove.setOrder(nextFreeIndex++);
                    if (assignedOrder || gadgetsWithChanges.contains(gadgetId)) {
                        try {
                            this.gadgets.update(gadgetToRemove);
                        } catch (SQLException exception) {
                            throw new RuntimeException("Chyba aktualizace Gadgetu.", exception);
                        }

                        changed = true;
                    }
                }
            }

            // New gadgets are inserted after the loop, so the removal pass never sees them.
            this.gadgets.addAll(newGadgets);
            // Adding new gadgets alone is enough to drop the sorted view and broadcast
            // GADGETS_BROADCAST.
            if (changed || assignMissingOrder) {
                this.invalidateGadgets(true);
            }

        }
    }

    public final void resetCaches() {
        // Only the four folder views are dropped; each is rebuilt by its getter on next use.
        // specialFolder, cardPaymentFolder and sortedGadgets are kept.
        synchronized (this.folderLock) {
            this.sortedFolders = null;
            this.foldersById = null;
            this.foldersByGroup = null;
            this.visibleFolderIds = null;
        }
    }

    /**
     * Writes each given gadget row without taking gadgetLock, then drops the sorted view; notify
     * decides whether GADGETS_BROADCAST is sent. A failed update throws at once, leaving later
     * gadgets unsaved.
     */
    public final void saveGadgets(ArrayList modified, boolean notify) {
        Iterator itr = modified.iterator();

        while (itr.hasNext()) {
            GadgetEntity gadget = (GadgetEntity) itr.next();

            try {
                this.gadgets.update(gadget);
            } catch (SQLException e) {
                throw sneakyThrow(e);
            }
        }

        this.invalidateGadgets(notify);
    }

    /**
     * Zresetuje sortedGadgets a případně pošle broadcast o změně gadgetů.
     */
    public final void invalidateGadgets(boolean notify) {
        // Only the nulling is locked; the broadcast is sent outside gadgetLock.
        synchronized (this.gadgetLock) {
            this.sortedGadgets = null;
        }

        if (notify) {
            this.getBroadcaster().sendAction("GADGETS_BROADCAST");
        }

    }

    /**
     * Pošle nastavení jako vlastnosti uživatele do Firebase Analytics.
     */
    public final void logSettingsAnalytics() {
        // Mixes app-wide AppSettings values with this user's stored flags. The language property
        // is sent as null when APP_LANGUAGE is unset.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(HeliosMobile.instance);
        firebaseAnalytics.setUserProperty("settings_record_swipe", describeEnabled(AppSettings.isRecordSwipeEnabled()));
        firebaseAnalytics.setUserProperty("settings_wf_notification", describeEnabled(this.show_wf_notifications));
        firebaseAnalytics.setUserProperty("settings_auto_lock", describeEnabled(this.auto_lock));
        firebaseAnalytics.setUserProperty("settings_instant_sync", describeEnabled(this.instant_sync));
        firebaseAnalytics.setUserProperty("settings_sync_interval", String.valueOf(this.sync_interval));
        firebaseAnalytics.setUserProperty("settings_remember_filter", describeEnabled(AppSettings.isRememberFilters()));
        firebaseAnalytics.setUserProperty("settings_scale", String.valueOf(AppSettings.getDisplayScale()));
        firebaseAnalytics.setUserProperty("settings_toolbar_mode", AppSettings.getToolbarMode().name());
        firebaseAnalytics.setUserProperty("settings_lang", AppSettings.getPreferences(HeliosMobile.instance).getString("APP_LANGUAGE", (String) null));
        firebaseAnalytics.setUserProperty("settings_save_photos", describeEnabled(AppSettings.isSavePhotos()));
        firebaseAnalytics.setUserProperty("settings_select_all_foc", describeEnabled(AppSettings.isSelectAllOnFocus()));
        firebaseAnalytics.setUserProperty("settings_nav_focus_no_ti", describeEnabled(AppSettings.isNavigateFocusWithoutTabIndex()));
    }

    /**
     * Namespace akce přes ID uživatele.
     */
    public final String userScopedAction(String s) {
        // Appends the numeric user id, so "GADGETS_BROADCAST" for user 7 becomes
        // "GADGETS_BROADCAST7".
        return s + this.user_id;
    }



    public final FolderInfoEntity getCardPaymentFolder() throws ConfigurationException {
        if (this.cardPaymentFolder == null) {
            // More than one folder in group 886 throws. With none, null is returned and the lookup
            // repeats on every call; exactly one folder is cached.
            final List allFolders = this.getFoldersInGroup(886);
            if (allFolders.size() > 1) {
                throw new ConfigurationException("Uživatel musí mít v konfiguraci nastaven právě jeden pořadač třídy Platby kartou.");
            }
            cardPaymentFolder = (allFolders.size() == 1 ? (FolderInfoEntity) allFolders.get(0) : null);
        }
        return this.cardPaymentFolder;
    }

    /**
     * Vrací instance konektoru do databáze uživatele.
     */
    public final UserDatabaseHelper getDatabaseHelper() {
        // Created lazily without locking, like the broadcaster; the helper receives this user to
        // locate its database.
        if (this.databaseHelper == null) {
            this.databaseHelper = new UserDatabaseHelper(HeliosMobile.instance, this);
        }
        return this.databaseHelper;
    }

    /**
     * Vrací jméno databázového souboru. Jméno se skláda z init_id a uživatelského jména.
     */
    public final String getDatabaseFileName() {
        final DecimalFormat format = new DecimalFormat("0000");
        // DecimalFormat pads the init id to at least four digits, and every space, including those
        // in the name, becomes an underscore. For example, init id 12 and name "field user" give
        // init_id0012_field_user.db, while id 12345 stays unpadded.
        return ("init_id" + format.format(this.initialization.getInitId()) + "_" + this.name + ".db").replace(" ", "_");
    }

    @Override
    public final String getUsername() {
        return this.name;
    }

    /**
     * Porovnává uživatele podle ID.
     */
    @Override
    public final boolean equals(Object o) {
        // A failed cast returns false. A null argument casts fine and is then caught by the o !=
        // null check. Only user_id is compared, so two unsaved users (both 0) are equal.
        UserEntity usr = null;

        try {
            usr = (UserEntity) o;
        } catch (ClassCastException e) {
            return false;
        }

        return o != null && usr.user_id == this.user_id;
    }

    @Override
    public final String getPasswordHash() {
        return this.password;
    }

    @Override
    public final void setPasswordHash(final String password) {
        this.password = password;
    }

    @Override
    public final void setUsername(final String name) {
        this.name = name;
    }

    /**
     * Vyhodí výjimku bez nutnosti ji deklarovat.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is rethrown unchanged even when it
        // is a checked exception. The RuntimeException return type lets callers write throw
        // sneakyThrow(e) to end the branch.
        throw (T) thrown;
    }

}
