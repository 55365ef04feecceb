/*
 * Holds two final ints, a position and a total count, that NewEntryState builds when its selection
 * changes, and writes them to a Parcel as two ints in field order. Equality compares both fields.
 */
package app.form;

import android.os.Parcel;
import android.os.Parcelable;

import app.dialog.ParcelCreatorFactory;

public final class NewEntrySelectionInfo implements Parcelable {
	public static final Parcelable.Creator<NewEntrySelectionInfo> CREATOR = new ParcelCreatorFactory(10);
	public final int idxAfterInsert;
	public final int totalCount;

	public NewEntrySelectionInfo(int idxAfterInsert, int totalCount) {
		this.idxAfterInsert = idxAfterInsert;
		this.totalCount = totalCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof NewEntrySelectionInfo)) {
			return false;
		}
		NewEntrySelectionInfo info = (NewEntrySelectionInfo) other;
		if (idxAfterInsert != info.idxAfterInsert) {
			return false;
		}
		return totalCount == info.totalCount;
	}

	@Override
	public int hashCode() {
		// Combines both fields the same way equals compares them, so equal objects hash alike; for
		// example (3, 4) gives 3 * 31 + 4 = 97.
		return idxAfterInsert * 31 + totalCount;
	}

	@Override
	public String toString() {
		return "NewEntrySelectionInfo(idxAfterInsert=" + idxAfterInsert + ", totalCount=" + totalCount + ")";
	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		out.writeInt(idxAfterInsert);
		out.writeInt(totalCount);
	}
}
