/*
 * Caches one stored record's columns and moves it through RecordState2 values: PLAIN, NEW,
 * EXISTING, DELETED and DELETED_PERMANENTLY. load and loadFromCursor fill the fields from the row
 * the data source returns, and hasChanges compares those fields and the cached workflow activities
 * against stored data. sync, delete and deletePermanently run tasks inside data source
 * transactions, and most of these transitions first check the state with requireState. On the main
 * thread, sync and delete then pass the affected folder ids to the sync manager, while loads and
 * deletions reach the registered Observer listeners.
 */
package app.datastore;

import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;

import app.data.ActionBarHelper;
import errors.AppException;
import app.folder2.RecordStore;
import app.folder2.RecordCursor;
import app.task.RecordTask;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.user.entities.WfActivityEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecordEntity {
	public final RecordStore dataSource;

	public int id;
	public String uid;
	public String title;
	public long revision;
	public boolean deleted;
	public int typeId;
	public String typeName;
	public int statusCode;
	public String statusText;
	public boolean permanentlyDeleted;
	public int lockId;
	public String note;
	public boolean readOnly;
	/**
	 * Filled lazily by getWfActivities with WfActivityEntity objects; null means not loaded yet,
	 * and refresh sets it back to null so the next call queries again.
	 */
	public List cachedIds;
	public boolean pending;

	/**
	 * Starts PLAIN; reset moves it to NEW, load to EXISTING or DELETED, and the delete methods to
	 * DELETED or DELETED_PERMANENTLY.
	 */
	public RecordState2 state = RecordState2.PLAIN;
	public boolean needsReload;
	/**
	 * Set by clearStatus; the next main-thread sync clears it and adds folder id -4 to the
	 * notifications.
	 */
	public boolean needsRefresh;

	/**
	 * Callbacks iterate over a copy of this set, so a listener may add or remove itself while
	 * being notified.
	 */
	public final HashSet<Observer> listeners = new HashSet<>();

	public RecordEntity(RecordStore dataSource, int id, boolean createNew) {
		this.dataSource = dataSource;
		this.id = id;
		// Only an unsaved record (id 0) built with createNew becomes NEW; any other entity stays
		// PLAIN until load.
		if (createNew && id == 0) reset();
	}

	public void reset() {
		// Only a PLAIN entity may be reset; title, uid, note and the flags keep their values.
		requireState(RecordState2.PLAIN);
		typeId = 0;
		statusCode = 0;
		statusText = null;
		lockId = 0;
		revision = 1;
		state = RecordState2.NEW;
	}

	public final boolean isDeleted() {
		return state == RecordState2.DELETED || isPermanentlyDeleted();
	}

	public final boolean isPermanentlyDeleted() {
		return state == RecordState2.DELETED_PERMANENTLY;
	}

	public final boolean isLocked() {
		return lockId != 0;
	}

	public final boolean isNew() {
		return state == RecordState2.NEW;
	}

	/**
	 * For example typeId 0, lockId 0, state EXISTING, statusCode 1 and pending false gives false.
	 */
	public boolean needsSave() {
		return (isTyped()||
				isLocked()||
				isDeleted()||
				statusCode==2||statusCode<0||pending);
	}

	public final boolean isTyped() {
		return typeId != 0;
	}

	// null when no stored timestamp exists for the record
	public final Boolean hasChanges() {
		Long timestamp = dataSource.getTimestamp(id, dataSource.folderInfo.getEffectiveClassNumber());
		// A stored timestamp of 0 counts the same as a missing one.
		if (timestamp == null || timestamp == 0) return null;
		boolean diff=false;
		// A timestamp that differs from the cached revision is a change without any row
		// comparison.
		if (timestamp != revision) {
			return true;
		}
		FolderInfoEntity entity = dataSource.folderInfo;
		// Relation groups are initialised before either list is read; any standard or special
		// relation counts as a change.
		entity.initRelationGroups();
		if (entity.standardRelations.size() > 0) {
			return true;
		}
		entity.initRelationGroups();
		if (entity.specialRelations.size() > 0) {
			return true;
		}
		RecordCursor query = dataSource.querySubject(id);
		Cursor cursor = (Cursor) query.target;
		// the stored row must match every cached value
		if (cursor.moveToNext()) {
			// diff ends true only when a row exists and every listed column equals its cached
			// field; statusText is compared only for a non-zero code, matching loadFromCursor, and
			// column 11 is not compared.
			diff = (revision == cursor.getLong(2)) &&
				(deleted == (cursor.getInt(3) == 1)) &&
				(typeId == cursor.getInt(4)) &&
				(statusCode == cursor.getInt(6)) &&
				(statusCode == 0 || TextUtils.equals(statusText, cursor.getString(7))) &&
				(permanentlyDeleted == (cursor.getInt(8) == 1)) &&
				(lockId == cursor.getInt(9)) &&
				(TextUtils.equals(note, cursor.getString(10))) &&
			(TextUtils.equals(typeName, cursor.getString(5))) &&
				(TextUtils.equals(title, cursor.getString(1))) &&
				(TextUtils.equals(uid, cursor.getString(0))) &&
				(readOnly == (cursor.getInt(12) == 1));
		}
		query.closeCursor();
		if (!diff) return true;
		// Each cached activity id must remove one stored id; a cached id that is not stored, or
		// stored ids left over, mean a change. Stored {4, 9} against cached 4 and 9 gives false,
		// against only 4 gives true.
		Set wfFlowIds = new HashSet<>(dataSource.getWorkflowActivityIds(id));
		List actvities = getWfActivities();
		for (int i = 0; i < actvities.size(); i++) {
			WfActivityEntity actvity = (WfActivityEntity) actvities.get(i);
			if (!wfFlowIds.remove(actvity.getActivityId())) {
				return true;
			}
		}
		return wfFlowIds.size() == 0 ? false : true;
	}

	public final boolean load() {
		requireState(RecordState2.PLAIN);
		if (!this.loadFromCursor()) {
			return false;
		}
		// Only the deleted column chooses EXISTING or DELETED, and onLoaded runs only after a row
		// was found.
		this.state = !this.deleted ? RecordState2.EXISTING : RecordState2.DELETED;
		this.onLoaded();
		return true;
	}

	public final void sync() {
		requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);

		HashSet<Integer> folderIds = new HashSet<>();
		// The mode 2 task may add folder ids to the shared set before the notifications below.
		dataSource.runInTransaction(new RecordTask(this, 2, folderIds));

		ActionBarHelper syncManager = HeliosMobile.getSyncManager();
		boolean isMainThread = syncManager != null && Looper.getMainLooper().equals(Looper.myLooper());
		// needsReload is cleared on any thread, but related folders are added only on the main
		// thread; needsRefresh stays set off the main thread.
		if (needsReload) {
			needsReload = false;
			if (isMainThread) {
				folderIds.addAll(dataSource.getRelatedFolderIds(id));
			}
		}
		this.onSync();

		// For example folder 7 with dynamic relations and needsRefresh set notifies 7, -3 and -4,
		// plus any ids the task added, with duplicates removed by the set.
		if (isMainThread) {
			folderIds.add(dataSource.folderInfo.getFolderId());

			if (dataSource.folderInfo.hasDynamicRelations()) {
				folderIds.add(-3);
			}

			if (needsRefresh) {
				needsRefresh = false;
				folderIds.add(-4);
			}

			for (Integer n : folderIds) {
				syncManager.notifyChange(n);
			}
		}
	}

	public final void refresh() {
		requireState(RecordState2.DELETED, RecordState2.EXISTING);
		// Dropping to PLAIN lets load's state check pass; when no row is found the entity stays
		// PLAIN.
		state = RecordState2.PLAIN;
		cachedIds = null;
		if (load()) {
			for (Observer listener : new ArrayList<>(listeners))
				listener.getOffset();
		} else {
			notifyListeners();
		}
	}

	public final void requireState(RecordState2... values) {
		// A match breaks out of the labelled block past the throw, so an empty argument list
		// always throws.
		GET:
		{
			for (RecordState2 value : values)
				if (state == value) {
					break GET;
				}
			throw new AppException("Entita mus\u00ed b\u00fdt ve stavu {" + TextUtils.join(",", values)
					+ "} stav:" + state);
		}
	}

	public final void setLockId(int lockId) {
		this.lockId = lockId;
		this.note = null;
	}

	public void setId(int n) {
		id = n;
	}

	public final boolean setStatus(int i, String text) {
		if (statusCode != i || !TextUtils.equals(statusText, text)) {
			statusCode = i;
			statusText = text;
			return true;
		}
		return false;
	}

	public final void setType(int typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.note = null;
	}

	public final void clearStatus() {
		statusCode = 0;
		statusText = null;
		needsRefresh = true;
	}

	public final void delete() {
		ActionBarHelper syncManager = HeliosMobile.getSyncManager();
		boolean isMainThread = syncManager != null && Looper.getMainLooper().equals(Looper.myLooper());
		// Related folder ids and whether a status was set are captured before any delete task
		// runs.
		Set<Integer> folderIds = isMainThread ? new HashSet<Integer>(dataSource.getRelatedFolderIds(id)) : null;

		boolean hasStatus = statusCode != 0;

		// Positive ids must be EXISTING and get the mode 0 task; negative ids are deleted
		// permanently; id 0 deletes nothing but still notifies on the main thread.
		if (id > 0) {
			requireState(RecordState2.EXISTING);
			dataSource.runInTransaction(new DeleteTask(this, 0));
			state = RecordState2.DELETED;
			notifyListeners();
		} else if (id < 0) {
			deletePermanently();
		}

		if (isMainThread) {
			folderIds.add(dataSource.folderInfo.getFolderId());

			if (dataSource.folderInfo.hasDynamicRelations()) {
				folderIds.add(-3);
			}

			if (hasStatus) {
				folderIds.add(-4);
			}

			for (Integer x : folderIds) {
				syncManager.notifyChange(x);
			}
		}
	}

	public final void deletePermanently() {
		requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);
		dataSource.runInTransaction(new DeleteTask(this, 1));
		state = RecordState2.DELETED_PERMANENTLY;
		notifyListeners();
	}

	public void onSync() {
	}

	public boolean loadFromCursor() {
		// Only the first row is read; without one no field changes and false is returned, and the
		// cursor is closed either way.
		RecordCursor query = dataSource.querySubject(id);
		Cursor cursor = (Cursor) query.target;
		boolean loaded = false;
		if (cursor.moveToNext()) {
			uid = cursor.getString(0);
			title = cursor.getString(1);
			revision = cursor.getLong(2);
			deleted = cursor.getInt(3) == 1;
			typeId = cursor.getInt(4);
			typeName = cursor.getString(5);
			statusCode = cursor.getInt(6);
			// For a zero status code statusText keeps its previous value.
			if (statusCode != 0) statusText = cursor.getString(7);
			permanentlyDeleted = cursor.getInt(8) == 1;
			lockId = cursor.getInt(9);
			note = cursor.getString(10);
			loaded = true;
			readOnly = cursor.getInt(12) == 1;
		}
		query.closeCursor();
		return loaded;
	}

	public void onLoaded() {
	}

	public void onCollect(HashSet folders) {
	}

	public final void notifyListeners() {
		ArrayList listeners = new ArrayList<>(this.listeners);
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			((Observer) iterator.next()).onChange();
		}
	}

	public final void forbidStates(RecordState2... values) {
		// Throws when the state matches any value, so an empty list never throws.
		GET:
		{
			for (RecordState2 value : values)
				if (state == value) {
					throw new AppException("Entita nesm\u00ed b\u00fdt ve stavu {" + TextUtils.join(",", values)
							+ "} stav:" + state);
				}
		}
	}

	public RecordInfoMessage createMessage(androidx.fragment.app.Fragment fragment) {
		return null;
	}

	public String getTitle() {
		return title;
	}

	public RecordId getRecordId() {
		return buildRecordId();
	}

	public final RecordId buildRecordId() {
		// The RecordId constructor throws when id is positive and the effective class number is
		// negative.
		return new RecordId(id, dataSource.folderInfo.getEffectiveClassNumber(), false);
	}

	public String getUid() {
		return uid;
	}

	public boolean canEdit() {
		return false;
	}

	public final List getWfActivities() {
		// Only an EXISTING record with a positive id is queried; an SQLException or any other
		// state caches an empty list, so no retry happens until refresh clears it.
		if (cachedIds == null) {
			if (state == RecordState2.EXISTING && id > 0) {
				try {
					cachedIds = HeliosMobile.getCurrentUser()
							.getDatabaseHelper()
							.getWfActivityDao()
							.queryForIdList(dataSource.getWorkflowActivityIds(id));
				} catch (SQLException ignored) {
				}
			}
			if (cachedIds == null) cachedIds = new LinkedList();
		}
		return cachedIds;
	}
}
