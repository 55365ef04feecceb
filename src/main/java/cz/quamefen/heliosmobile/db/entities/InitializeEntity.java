/*
 * Persists one backend service initialization, with its name, normalized URL, dashboard and sync
 * settings, stored credentials and folders, and serves as the UserCredentials source for that
 * service. The data constructor first builds every FolderInfoEntity, then resolves relations
 * between folders by folder id, recalculates their flags and applies the relations, because that
 * second pass needs the complete folder set. Folders, related items and gadget ids are derived
 * lazily and cached in public fields, so they reflect the data present at first access. Checksum
 * reads and writes are suppressed for one fixed CRM service entry.
 */
package cz.quamefen.heliosmobile.db.entities;

import java.util.TimeZone;

import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.soap2.SoapClient;
import app.table.ValueComparator;
import cz.quamefen.heliosmobile.db.dao.InitializeDao;
import cz.quamefen.heliosmobile.soap.datacontract.FolderInfoData;
import cz.quamefen.heliosmobile.soap.datacontract.InitializeData;

import app.auth.UserCredentials;
import hirondelle.date4j.DateTime;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(daoClass = InitializeDao.class, tableName = "initialization")
public class InitializeEntity implements UserCredentials {
	
	@DatabaseField(columnName = "init_id", generatedId = true)
	private int init_id;

	/**
	 * Name and URL form a unique pair, and the URL column compares without regard to case through
	 * SQLite's NOCASE collation.
	 */
	@DatabaseField(columnName = "name", uniqueCombo = true)
	private String name;

	@DatabaseField(columnName = "url", columnDefinition = "TEXT COLLATE NOCASE", uniqueCombo = true)
	private String url;

	@DatabaseField
	private DateTime timestamp;

	@DatabaseField(columnName = "version")
	private int version;

	@DatabaseField(columnName = "dashboard")
	private boolean dashboard;

	/**
	 * Gadget ids joined with semicolons, e.g. "3;7;12"; getGadgetIds splits them back.
	 */
	@DatabaseField(columnName = "dashboard_gadgets")
	private String dashboard_gadgets;

	@DatabaseField(columnName = "default_auto_lock")
	private boolean default_auto_lock;

	@DatabaseField(columnName = "default_instant_sync")
	private boolean default_instant_sync;

	@DatabaseField(columnName = "default_sync_interval")
	private int default_sync_interval;

	@DatabaseField(columnName = "lock_auto_lock")
	private boolean lock_auto_lock;

	@DatabaseField(columnName = "lock_instant_sync")
	private boolean lock_instant_sync;

	@DatabaseField(columnName = "lock_sync_interval")
	private boolean lock_sync_interval;

	@ForeignCollectionField
	private Collection<FolderInfoEntity> folders;

	/**
	 * Values of the map that the folder constructors fill; set only by the data constructor, so
	 * null for entities loaded from the database.
	 */
	public Collection<EnumerationEntity> mappedFolders;

	/**
	 * Lazy list copy of folders; see getFolders.
	 */
	public ArrayList folderList;

	public ArrayList relatedItems;

	public String label;
	
	/**
	 * List of dashboard gadget IDs.
	 */
	public ArrayList gadgetIds; 

	@DatabaseField
	private String checksum;

	@DatabaseField
	private String init_user;

	@DatabaseField
	private String password;

	/** Persisted login password (only last one is stored). */
	@DatabaseField(columnName = "saved_password")
	private String saved_password;

	@ForeignCollectionField
	private Collection<UserEntity> users;

	public static final ValueComparator DEFAULT_ORDER = new ValueComparator(11);

	public InitializeEntity() {}

	/**
	 * Creates new entity according data retrieved from backend service.
	 * 
	 * @param data - object transfer data
	 */
	public InitializeEntity(InitializeData data) {
		this.name = data.getName();
		this.version = data.getVersion();
		// The URL is normalized before it is stored, so identity checks compare the normalized
		// form.
		this.url = SoapClient.normalizeUrl(data.getUrl());
		// Records when the entity was built, in the device's default time zone.
		this.timestamp = DateTime.now(TimeZone.getDefault());
		this.dashboard = data.hasDashboard();
		// Gadget ids become one string, e.g. [3, 7] is stored as "3;7".
		this.dashboard_gadgets = TextUtils.join(";", data.getDashboardGadgets()); 
		this.default_auto_lock = data.isDefaultAutoLock();
		this.default_instant_sync = data.isDefaultInstantSync();
		this.default_sync_interval = data.getDefaultSyncInterval();
		this.lock_auto_lock = data.isLockAutoLock();
		this.lock_instant_sync = data.isLockInstantSync();
		this.lock_sync_interval = data.isLockSyncInterval();

		HashMap mappedFolders = new HashMap();
		this.folders = new ArrayList<FolderInfoEntity>();
		// Folders are numbered from 1 in the order the service sends them.
		int count = 1;
		for (FolderInfoData folderData : data.getFolders()) {
			this.folders.add(new FolderInfoEntity(folderData, this, count, mappedFolders));
			count++;
		}
		this.mappedFolders = mappedFolders.values();
		// Relations are resolved only after every folder exists, since a folder may refer to one
		// created later in the loop; the lookup is keyed by folder id.
		SparseArray dict_folders = this.getFoldersById();
		for (FolderInfoEntity folder : this.folders) {
			folder.updateRelations(dict_folders);
			folder.recalculateFlags();
			folder.applyRelations();
		}
	}

	/**
	 * Returns relation pairs with an attachment storage type.
	 * The list is cached after the first call.
	 * 
	 * @return list of relation pairs
	 */
	public final Collection getRelatedItems() {
		if (this.relatedItems == null) {
			this.relatedItems = new ArrayList();
			for (FolderInfoEntity folder : (List<FolderInfoEntity>) this.getFolders()) {
				for (RelationPair pair : (List<RelationPair>) folder.getRelationGroups()) {
					// A pair qualifies when either its direct or its reverse relation has an
					// attachment storage type; a missing side is skipped.
					if ((pair.directRelation != null && pair.directRelation.hasAttachmentStorageType()) || (pair.reverseRelation != null && pair.reverseRelation.hasAttachmentStorageType())) {
						this.relatedItems.add(pair);
					}
				} 
			}
		}
		return this.relatedItems;
	}


	public final boolean hasFolderItems() {
		for (FolderInfoEntity folder : (List<FolderInfoEntity>) this.getFolders()) {
			// True as soon as any folder has at least one print template.
			if (!folder.getPrintTemplateList().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasRelatedItems() {
		for (FolderInfoEntity folder : (List<FolderInfoEntity>) this.getFolders()) {
			for (RelationPair pair : (List<RelationPair>) folder.getRelationGroups()) {
				// Same test as getRelatedItems, but it stops at the first match and fills no
				// cache.
				if ((pair.directRelation != null && pair.directRelation.hasAttachmentStorageType()) || (pair.reverseRelation != null && pair.reverseRelation.hasAttachmentStorageType())) {
					return true;
				}
			} 
		}
		return false;
	}

	/**
	 * Creates composite key.
	 * @return composite key as string
	 */
	public final String getDisplayId() {
		// E.g. name "Demo" and URL "Svc/A" give "Demo(svc/a)"; the lowercased URL follows the
		// case-insensitive URL column.
		return this.name + "(" + this.url.toLowerCase() + ")";
	}

	/**
	 * Returns list of folder info, created lazily from the foreign collection.
	 * 
	 * @return list of folder info
	 */
	public final List<FolderInfoEntity> getFolders() {
		if (this.folderList == null) {
			// Needs folders to be set, either by the data constructor or by ORMLite loading.
			this.folderList = new ArrayList(this.folders);
		}
		return this.folderList;
	}

	/**
	 * Returns folder info keyed by folder id.
	 * 
	 * @return sparse array (folder info by id)
	 */
	public final SparseArray getFoldersById() {
		// Rebuilt on every call; when two folders share an id, the later one replaces the earlier.
		SparseArray func_folder = new SparseArray();
		for (FolderInfoEntity folder : (List<FolderInfoEntity>) this.getFolders()) {
			func_folder.put(folder.getFolderId(), folder);
		}
		return func_folder;
	}

	public final int getInitId() {
		return init_id;
	}

	public final String getName() {
		return name;
	}

	public final String getChecksum() {
		// Always null for the CRM service entry, whatever value is stored.
		return isCrmService() ? null : checksum;
	}

	public final String getUrl() {
		return url;
	}

	public final DateTime getTimestamp() {
		return timestamp;
	}

	public final int getDefaultSyncInterval() {
		return default_sync_interval;
	}

	/**
	 * Returns list of gadget IDs.
	 * 
	 * @return list of gadget Integer IDs
	 */
	public final List getGadgetIds() {
		if (this.gadgetIds == null) {
			this.gadgetIds = new ArrayList();
			// Parsed once: "3;7" gives [3, 7], a null or empty string gives an empty list, and a
			// non-numeric part throws NumberFormatException.
			if (!TextUtils.isEmpty(this.dashboard_gadgets)) {
				//init dashboardGadgets identifiers array data
				String[] gadgetIds = this.dashboard_gadgets.split(";");
				for (String gadgetId : gadgetIds) {
					this.gadgetIds.add(Integer.parseInt(gadgetId));
				}
			}
		}
		return this.gadgetIds;
	}
	
	public final boolean isDashboard() {
		return dashboard; 
	}

	public final int getVersion() {
		return version;
	}

	@Override
	public final String toString() {
		// Shows "name(label)" when a label is set, otherwise just the name.
		return this.label == null ? this.name : MessageFormat.format("{0}({1})", this.name, this.label);
	}

	public final void setChecksum(String string) {
		// Writes are dropped for the CRM service entry, so its stored checksum is never updated
		// through this method.
		if (!this.isCrmService()) {
			this.checksum = string;
		}
	}

	@Override
	public final String getPasswordHash() {
		return password;
	}

	@Override
	public final String getUsername() {
		return init_user;
	}

	@Override
	public final void setPasswordHash(String string) {
		this.password = string;
	}

	@Override
	public final void setUsername(String initUser) {
		this.init_user = initUser;
	}

	public final String getSavedPassword() {
		return saved_password;
	}

	public final void setSavedPassword(String savedPassword) {
		this.saved_password = savedPassword;
	}

	public final boolean isLockInstantSync() {
		return lock_instant_sync;
	}

	public final boolean isDefaultInstantSync() {
		return default_instant_sync;
	}

	public final boolean isLockAutoLock() {
		return lock_auto_lock;
	}

	public final boolean isDefaultAutoLock() {
		return default_auto_lock;
	}

	public final boolean isLockSyncInterval() {
		return lock_sync_interval;
	}

	public final boolean hasSavedPassword() {
		return !TextUtils.isEmpty(this.saved_password);
	}

	public final boolean hasSameIdentity(InitializeEntity init) {
		// Identity is name plus URL, both compared case-sensitively here.
		return TextUtils.equals(this.name, init.name) && TextUtils.equals(this.url, init.url);
	}

	public final boolean isCrmService() {
		// Both the fixed service name and the fixed service URL must match, each compared without
		// regard to case.
		return "CRM".equalsIgnoreCase(this.name) && "https://crm.example/MobileServiceApple".equalsIgnoreCase(this.url);
	}

	public final Collection<UserEntity> getUsers() {
		// Foreign collection that ORMLite fills on load; null on an entity made by the data
		// constructor.
		return users;
	}

}
