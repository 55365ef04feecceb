/*
 * Wraps one record as a header store, whose first row is the header, plus an optional store of
 * entry rows, and moves that record between the local database, form layouts, saved Android state
 * and server payloads. The constructor claims both stores by setting their parent, and for id 0
 * calls reset to build a new record from the template record. loadFromCursor fills the stores,
 * ensureLoaded binds them to the primary and secondary layouts, and onChange pushes edits through
 * those bindings. saveState and restoreState round-trip edits through a Bundle. toRecordData and
 * applyRecordData exchange data with the server, and onSync then runs the pending
 * updateAfterAction once.
 */
package app.datastore;

import android.os.Bundle;
import android.util.SparseArray;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.EntryCopyMode;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.MasterRowData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import errors.AppException;
import app.expression.ExprDispatcher;
import app.expression.FormTabGraph;

import app.folder2.LoadException;
import app.invoice.ActionModeAnimationListener;
import app.invoice.QuestionnaireRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DataRecord extends RecordEntity {

	/**
	 * Row store whose first row is the header; getHeader, getTitle and getUid all read it, and
	 * reset and setId use it without a null check.
	 */
	public RecordStore mainEntries;
	public final LoadMode loadMode;
	/**
	 * Null when the record has no entry rows; hasEntries tests exactly this, and most entry paths
	 * check it before use.
	 */
	public RecordStore entries;
	/**
	 * Supplies the header values for reset, and entry rows when the folder's template mode is
	 * EntriesCopy (copied in reset) or TemplateEntry (used as the first-row template in
	 * createEntry).
	 */
	public DataRecord templateRecord;
	/**
	 * Pending action that onSync runs at most once, guarded by its executed flag; it is written to
	 * and read from the saved Bundle.
	 */
	public RecordAction updateAfterAction;

	/**
	 * Set by the first ensureLoaded call; after that, onLoaded, assignFrom and createEntry keep
	 * the layout bindings up to date.
	 */
	public boolean initialized;
	/**
	 * Each bind call receives the previous cache and its result replaces it, so the cache is
	 * carried across rebinds.
	 */
	public ExprDispatcher headerCache;
	public ExprDispatcher rowCache;

	public DataRecord(app.folder2.RecordStore dataSource, RecordStore mainEntries, RecordStore entries, int id,
					  DataRecord templateRecord, RecordAction updateAfterAction, LoadMode loadMode) {
		super(dataSource, id, false);

		this.mainEntries = mainEntries;
		this.loadMode = loadMode;
		// A store may belong to only one record: one whose parent is already set makes the
		// constructor throw AppException.
		if (mainEntries != null) {
			if (mainEntries.parent != null) {
				throw new AppException("Parent entity already set");
			}
			mainEntries.parent = this;
		}
		this.entries = entries;
		if (entries != null) {
			if (entries.parent != null) {
				throw new AppException("Parent entity already set");
			}
			entries.parent = this;
		}
		this.templateRecord = templateRecord;
		this.updateAfterAction = updateAfterAction;

		// Id 0 marks a record not yet stored. reset requires state PLAIN, so it has to run before
		// anything else changes the state.
		if (this.id == 0) {
			reset();
		}
	}

	@Override
	public void reset() {
		requireState(RecordState2.PLAIN);
		super.reset();
		// Clears the header store and creates header row 0 from the template header, or from null
		// when there is no template, along with the field keys and defaults hooks.
		mainEntries.clear();
		mainEntries.createRow(0, templateRecord != null ? templateRecord.getHeader() : null,
				getFieldKeys(), getDefaults(), null);
		if (entries != null) {
			entries.clear();
			// In EntriesCopy mode each template entry is copied into a fresh row from createEntry,
			// which assigns a new id through dataSource.nextId.
			if (templateRecord != null && dataSource.folderInfo.getTemplateMode() == EntryCopyMode.EntriesCopy) {
				for (final RecordRow srcRow : templateRecord.getEntries().rows) {
					createEntry().copyFrom(srcRow, null);
				}
			}
		}
		state = RecordState2.NEW;
	}

	@Override
	public final void setId(int id) {
		// Pushes the new id into both stores' folderId and into every row's master id, so the rows
		// stay tied to the record after it gets a real id.
		this.id = id;
		mainEntries.folderId = id;
		for (RecordRow row : mainEntries.rows) {
			row.setMasterId(id);
		}
		if (entries != null) {
			entries.folderId = id;
			for (RecordRow row : entries.rows) {
				row.setMasterId(id);
			}
		}
	}

	public final void copyFrom(DataRecord sourceRecord) {
		// Only valid on a NEW record. Source entries are appended after any existing entries;
		// nothing here removes rows already present.
		requireState(RecordState2.NEW);

		getHeader().copyFrom(sourceRecord.getHeader(), null);
		if (entries != null) {
			for (final RecordRow srcRow : sourceRecord.entries.rows) {
				createEntry().copyFrom(srcRow, null);
			}
		}
	}

	public ActionModeAnimationListener getAnimationListener(RecordRow row) {
		return null;
	}

	/**
	 * Copies the scalar fields, except pending, which is always reset to false. The cast requires
	 * the source to be a DataRecord, and a different loadMode throws LoadException.
	 */
	public void assignFrom(RecordEntity source) {
		typeId = source.typeId;
		lockId = source.lockId;
		statusCode = source.statusCode;
		cachedIds = source.cachedIds;
		statusText = source.statusText;
		typeName = source.typeName;
		title = source.title;
		uid = source.uid;
		note = source.note;
		revision = source.revision;
		deleted = source.deleted;
		permanentlyDeleted = source.permanentlyDeleted;
		readOnly = source.readOnly;
		pending = false;
		needsRefresh = source.needsRefresh;
		needsReload = source.needsReload;

		final DataRecord record = (DataRecord) source;
		if (loadMode != record.loadMode) {
			throw new LoadException("Neodpovídá LoadMode");
		}
		// The stores are swapped first, and the previous stores are then handed to copyValuesFrom
		// on the adopted ones, together with this record.
		final RecordStore mainOld = mainEntries;
		final RecordStore entriesOld = entries;
		mainEntries = record.mainEntries;
		entries = record.entries;
		mainEntries.copyValuesFrom(mainOld, getFieldKeys(), this);
		if (entries != null) {
			entries.copyValuesFrom(entriesOld, null, this);
		}
		templateRecord = record.templateRecord;
		updateAfterAction = record.updateAfterAction;

		// Layouts already bound to the old rows are rebound to the adopted ones.
		if (initialized) {
			ensureLoaded(true);
		}
	}

	/**
	 * With all false the binding happens only on the first call; with all true it is redone.
	 * rowCache is threaded through the binds row by row and ends as the last row's result.
	 */
	public final void ensureLoaded(boolean all) {
		if (!all && initialized) {
			return;
		}
		initialized = true;

		headerCache = dataSource.folderInfo.getPrimaryLayout().bind(headerCache, getHeader());
		if (entries != null) {
			final FormTabGraph tabGraph = dataSource.folderInfo.getSecondaryLayout();
			for (RecordRow row : entries.rows) {
				rowCache = tabGraph.bind(rowCache, row);
			}
		}
	}

	/**
	 * Returns null in this class; the value is passed straight to createRow and load as the
	 * header's field keys.
	 */
	public Iterable getFieldKeys() {
		return null;
	}

	public Map getDefaults() {
		return null;
	}

	public Map getMapping() {
		return null;
	}

	@Override
	public final String getTitle() {
		// Both title and uid are header fields, so they carry getHeader's state check.
		return getHeader().getString("nazev_subjektu");
	}

	@Override
	public final String getUid() {
		return getHeader().getString("reference_subjektu");
	}

	public boolean isEditable() {
		return true;
	}

	public final RecordRow getHeader() {
		// Allowed only in states NEW, EXISTING and DELETED; getEntries and getEntryByRowId use the
		// same guard.
		requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);
		return mainEntries.getFirstRow();
	}

	public final RecordRow getTemplateEntry() {
		// Returns the first template entry only in TemplateEntry mode when the template has at
		// least one entry; otherwise null, and rows are then created with no template.
		RecordRow templateEntry = null;
		if (templateRecord != null && dataSource.folderInfo.getTemplateMode() == EntryCopyMode.TemplateEntry) {
			final RecordStore templateEntries = templateRecord.getEntries();
			if (templateEntries.rows.size() > 0) {
				templateEntry = templateEntries.getFirstRow();
			}
		}
		return templateEntry;
	}

	public Comparator getComparator() {
		return null;
	}

	public final RecordRow getEntryByRowId(int rowId) {
		requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);

		final RecordStore tree = getEntries();
		return tree.getRow(rowId);
	}

	public final boolean hasEntries() {
		return entries != null;
	}

	public final RecordStore getEntries() {
		requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);

		return entries;
	}

	public ValueFilter getRowRules(RecordRow row) {
		return null;
	}

	/**
	 * Requires a non-null entry store. The row id comes from dataSource.nextId keyed by the entry
	 * table name; when layouts are already bound, the new row is bound at once.
	 */
	public RecordRow createEntry() {
		final RecordRow template = getTemplateEntry();
		final RecordRow entry = entries.createRow(dataSource.nextId(dataSource.folderInfo.getEntryTableName()),
				template, null, getMapping(), getComparator());
		if (initialized) {
			dataSource.folderInfo.getSecondaryLayout().bind(rowCache, entry);
		}
		return entry;
	}

	public void restoreState(Bundle savedState) {
		// The class loader has to be set so getParcelable can rebuild the RecordAction subclass
		// stored by saveState.
		savedState.setClassLoader(RecordAction.class.getClassLoader());
		pending = savedState.getBoolean("recordHeader:PLACEHOLDER");
		updateAfterAction = (RecordAction) savedState.getParcelable("record:UPDATE_AFTER_ACTION");

		getHeader().restoreState(savedState);
		if (hasEntries()) {
			// For a new record, reset may already have copied template entries, so they are
			// dropped and only the saved rows are rebuilt.
			if (id == 0) {
				entries.clear();
			}

			// saveState writes this bundle whenever the record has entries, so the getBundle
			// result is used without a null check.
			final Bundle stateEntries = savedState.getBundle("record:ENTRIES");
			final RecordRow template = getTemplateEntry();
			final Map mapping = getMapping();
			final Comparator comparator = getComparator();

			// restore saved rows, creating those that do not exist yet
			final SparseArray<Bundle> rowStates = stateEntries.getSparseParcelableArray("ROWS");
			if (rowStates != null) {
				for (int i = 0; i < rowStates.size(); i++) {
					// Rows are keyed by slaveId. Existing rows are restored in place; missing ones
					// are created with that same id before restoring.
					final int rowId = rowStates.keyAt(i);
					RecordRow row = (RecordRow) entries.rowsById.get(rowId);
					if (row == null) {
						row = entries.createRow(rowId, template, null, mapping, comparator);
					}
					row.restoreState(rowStates.valueAt(i));
				}
			}

			// Deletions are replayed after the rows are restored. For example, saved ROWS {5} and
			// DELETED_ROWS [7] restore row 5 and then remove row 7.
			final int[] deletedIds = stateEntries.getIntArray("DELETED_ROWS");
			if (deletedIds != null) {
				for (int deletedId : deletedIds) {
					entries.removeRow(deletedId);
				}
			}
		}
	}

	public final void applyRecordData(RecordData data) {
		// Header values come from the master part. Entries are matched by client row id, and those
		// with a negative object id are skipped.
		getHeader().applyRowData(data.getMaster());
		if (data.getEntries() != null) {
			for (EntryRowData row : data.getEntries()) {
				if (row.getObjectId() >= 0) {
					entries.getRow(row.getClientRowId()).applyRowData(row);
				}
			}
		}
	}

	@Override
	public final void onSync() {
		// The executed flag makes this run at most once, even after state restore, because the
		// flag is parcelled.
		if (updateAfterAction != null && !updateAfterAction.executed) {
			final DataRecord master = HeliosMobile.instance.session.getRecord(
					updateAfterAction.recordRef, 2);
			final RecordRow source;
			// Row id 0 points to the master record's header; any other id names one of its entry
			// rows.
			if (updateAfterAction.rowId == 0) {
				source = master.getHeader();
			} else {
				source = master.getEntryByRowId(updateAfterAction.rowId);
			}
			// The action receives this record's id and the row from the master record, then an
			// analytics event is logged and the listener is notified.
			updateAfterAction.execute(buildRecordId(), source);

			final Bundle bundle = new Bundle();
			bundle.putString("source", "editor");
			FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent(
					"create_related_record", bundle);

			if (updateAfterAction.listener != null) {
				updateAfterAction.listener.apply(this, source, 2);
			}

			updateAfterAction.executed = true;
		}
	}

	@Override
	public final boolean loadFromCursor() {
		// Loading fails if the base load fails or if the header store ends up with no rows.
		final boolean result = super.loadFromCursor();

		mainEntries.load(getFieldKeys(), getDefaults(), null, loadMode);
		if (entries != null) {
			entries.load(null, getMapping(), getComparator(), loadMode);
		}

		return result && mainEntries.rows.size() > 0;
	}

	@Override
	public void onLoaded() {
		if (initialized) {
			ensureLoaded(true);
		}
	}

	public final void onChange(int entryTypeIndex, HashMap changes, Integer rowId) {
		// A null rowId dispatches to the header and all entries, 0 to the header only, and any
		// other id to that entry only. For example, onChange(3, ch, 5) skips the header and gives
		// row 5 ch only if its slaveId is 3, and null otherwise.
		if (rowId == null || rowId == 0) {
			dataSource.folderInfo.getPrimaryLayout().dispatch(getHeader(),
					entryTypeIndex == 0 ? changes : null);
		}

		if (entries != null) {
			final FormTabGraph tabGraph = dataSource.folderInfo.getSecondaryLayout();
			if (rowId == null) {
				for (RecordRow row : entries.rows) {
					tabGraph.dispatch(row, row.slaveId == entryTypeIndex ? changes : null);
				}
			} else if (rowId != 0) {
				final RecordRow row = entries.getRow(rowId);
				tabGraph.dispatch(row, row.slaveId == entryTypeIndex ? changes : null);
			}
		}
	}

	@Override
	public void onCollect(HashSet dependencies) {
		// Both stores are saved, and both saveChanges calls run even when the first one fails. A
		// false result from either sets permanentlyDeleted.
		boolean mainSaved = mainEntries.saveChanges(dataSource, dependencies);
		boolean entriesSaved = this.entries == null || this.entries.saveChanges(
				dataSource, dependencies);

		permanentlyDeleted = !mainSaved || !entriesSaved;
	}

	public final Bundle saveState() {
		final Bundle bundle = new Bundle();
		bundle.putInt("recordHeader:RECORD_NUMBER", id);
		bundle.putInt("recordHeader:FOLDER_ID", dataSource.folderInfo.getFolderId());
		bundle.putBoolean("recordHeader:PLACEHOLDER", pending);
		// The template is stored by id, with 0 when there is none.
		bundle.putInt("record:TEMPLATE_RECORD_NUMBER", templateRecord == null ? 0 : templateRecord.id);
		bundle.putParcelable("record:UPDATE_AFTER_ACTION", updateAfterAction);

		getHeader().saveState(bundle);

		if (hasEntries()) {
			final Bundle bundle2 = new Bundle();

			// only modified rows are stored
			final SparseArray<Bundle> rowStates = new SparseArray<>();
			for (RecordRow row : entries.rows) {
				// Only rows with changes are stored, keyed by slaveId. ROWS is omitted when no row
				// changed, which is why restoreState checks it for null; DELETED_ROWS is always
				// written.
				if (!row.hasChanges(false)) {
					continue;
				}
				final Bundle rowState = new Bundle();
				row.saveState(rowState);
				rowStates.put(row.slaveId, rowState);
			}
			if (rowStates.size() > 0) {
				bundle2.putSparseParcelableArray("ROWS", rowStates);
			}

			final ArrayList<RecordRow> deletedRows = entries.deletedRows;
			final int[] deletedIds = new int[deletedRows.size()];
			for (int i = 0; i < deletedIds.length; i++) {
				deletedIds[i] = deletedRows.get(i).slaveId;
			}
			bundle2.putIntArray("DELETED_ROWS", deletedIds);

			bundle.putBundle("record:ENTRIES", bundle2);
		}

		return bundle;
	}

	@Override
	public final boolean canEdit() {
		// Throws in PLAIN and returns false when DELETED. Otherwise the header store is checked
		// first and the entries second; the argument for the entries depends on whether this is a
		// QuestionnaireRecord.
		forbidStates(RecordState2.PLAIN);

		if (state == RecordState2.DELETED) {
			return false;
		}

		boolean canEdit = this.mainEntries.hasMatchingRow(true);
		if (!canEdit) {
			canEdit = this.entries != null && this.entries.hasMatchingRow(this instanceof QuestionnaireRecord);
		}
		return canEdit;
	}

	public final RecordData toRecordData(boolean notifyConfirmed) {
		requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);

		ArrayList<EntryRowData> entries = null;
		final MasterRowData master = new MasterRowData(getHeader(),
				notifyConfirmed, readOnly, null);
		if (this.entries != null) {
			entries = new ArrayList<>();
			// Pending rows are sent together with the live rows.
			final ArrayList<RecordRow> rows = new ArrayList<>(this.entries.rows);
			rows.addAll(this.entries.pendingRows);
			for (RecordRow row : rows) {
				// unchanged rows already on the server are skipped
				if (row.isUnchanged(null) && row.state == RecordState.EXISTING_SERVER &&
						!readOnly && !row.readOnly) {
					continue;
				}
				final ValueFilter rules = getRowRules(row);
				entries.add(new EntryRowData(row, notifyConfirmed, readOnly, rules));
			}
		}

		// The entries list stays null when the record has no entry store.
		final RecordData data = new RecordData(id, master, entries);
		data.setTimestamp(revision);
		data.setName(getTitle());
		data.setReference(getUid());
		return data;
	}
}
