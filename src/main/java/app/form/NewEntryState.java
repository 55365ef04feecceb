/*
 * Tracks the selected entry id. When that id is negative and the record's folder keeps entries
 * open, it also derives a NewEntrySelectionInfo giving the id's position among the editable
 * entries. updateSelection calls buildEntryIndexList to collect those entries' slave ids. It
 * overwrites selection on every call and leaves it null when no position is derived.
 */
package app.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.dialog.ParcelCreatorFactory;
import app.datastore.DataRecord;
import app.datastore.RecordStore;
import app.datastore.RecordRow;

import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.util.ArrayList;


/** Parcelable selection state of a new entry. */
public final class NewEntryState implements Parcelable {
	public static final Parcelable.Creator<NewEntryState> CREATOR = new ParcelCreatorFactory(9);

	/** Selected entry id, 0 if none. */
	public int insertIndex;

	public NewEntrySelectionInfo selection;

	public NewEntryState(int insertIndex) {
		this.insertIndex = insertIndex;
	}

	/** @return True if an entry is selected. */
	public boolean isEntrySelected() {
		return insertIndex != 0;
	}

	/** Changes selection and computes {@link #selection} for insertion. */
	public void updateSelection(int idxAfterInsert, DataRecord dataRecord) {
		insertIndex = idxAfterInsert;
		NewEntrySelectionInfo info = null;
		// Only a negative id with a record gets a position; zero, positive ids or a null record
		// clear selection.
		if (idxAfterInsert < 0 && dataRecord != null) {
			FolderInfoEntity folderInfo = dataRecord.dataSource.folderInfo;
			if (folderInfo != null && folderInfo.isKeepEntryOpen()) {
				ArrayList<Integer> indexList = buildEntryIndexList(dataRecord);

				if (indexList != null) {
					ArrayList<Integer> temp = new ArrayList<>();
					for (int idx : indexList) {
						if (idx < 0) temp.add(idx);
					}

					// Example: ids [5, 7, -1, -2] give temp [-1, -2]; id -2 sits at index 1, so
					// the info becomes (4 - 2 + 1, 4) = (3, 4). An id missing from temp gives
					// indexOf -1.
					idxAfterInsert = kotlin.collections.CollectionsKt.toList(temp).indexOf(idxAfterInsert);
					info = new NewEntrySelectionInfo(indexList.size() - temp.size() + idxAfterInsert, indexList.size());
				}
			}
		}

		selection = info;
	}

	/** @return slave ids of the entries that are not read-only, or null if the record has no entries. */
	public static ArrayList<Integer> buildEntryIndexList(DataRecord dataRecord) {
		RecordStore entries = dataRecord.getEntries();
		ArrayList<Integer> indexList = null;
		if (entries != null) {
			// Pending rows are appended after the stored rows, so their ids end the list;
			// read-only rows are then dropped, and a store with no editable rows yields an empty
			// list, not null.
			ArrayList<RecordRow> rows = new ArrayList<>(entries.rows);
			rows.addAll(entries.pendingRows);
			ArrayList<RecordRow> filtered = new ArrayList<>();
			for (RecordRow row : rows) {
				if (!row.readOnly) filtered.add(row);
			}
			indexList = new ArrayList<>(filtered.size());
			for (RecordRow row : filtered) {
				indexList.add(row.slaveId);
			}
		}
		return indexList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int i) {
		parcel.writeInt(insertIndex);
		parcel.writeParcelable(selection, i);
	}
}
