/*
 * Identifies a record by value and nonsubClassId, or in folder mode by a folder id kept in
 * nonsubClassId. Both ints pack into one long, travel through a Parcel, and equals and hashCode
 * make the id usable as a key.
 */
package app.datastore;

import android.os.Parcel;
import android.os.Parcelable;

import cz.quamefen.heliosmobile.soap.datacontract.RelationData;
import app.parcel.ParcelCreator;

public class RecordId implements Parcelable {
	public static final Parcelable.Creator<RecordId> CREATOR = new ParcelCreator(23);

	public final int value;
	public final int nonsubClassId;
	public final boolean folderMode;

	public RecordId(boolean ownerType, long packedData) {
		// The low 32 bits become value and the high 32 bits nonsubClassId; the long has no room
		// for folderMode, so ownerType supplies it.
		this((int)packedData, (int)(packedData >> 32), ownerType);
	}
	public RecordId(RelationData relation) {
		this(relation.getValue(), relation.getNonsubClassId(), false);
	}
	public RecordId(int value, int nonsubClassId, boolean folderMode) {
		this.value = value;
		this.nonsubClassId = nonsubClassId;
		this.folderMode = folderMode;
		// Outside folder mode, a positive value with a negative nonsubClassId is rejected.
		if (!this.folderMode && value > 0 && nonsubClassId < 0) throw new UnsupportedOperationException("Neplatn\u00e9 nonsubClassId v record datech?");
	}

	public static RecordId fromValue(Integer value) {
		return value == null ? null : new RecordId(value, 0, false);
	}

	public final long toLong() {
		// The mask stops a negative value from filling the high half: value 5 and nonsubClassId 3
		// give 12884901893, and value -1 leaves the high 32 bits as nonsubClassId.
		return ((long) nonsubClassId << 32) | (value & 0xFFFFFFFFL);
	}

	public final int getFolderId() {
		if (folderMode) return nonsubClassId;
		throw new UnsupportedOperationException("Not folder mode");
	}

	public final int getNonsubClassId() {
		if (folderMode) throw new UnsupportedOperationException("Folder mode");
		return nonsubClassId;
	}

	public int getValue() {
		return value;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		RecordId id = (RecordId) o;
		if (nonsubClassId != id.nonsubClassId)
			return false;
		if (value != id.value)
			return false;
		if (folderMode != id.folderMode)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (folderMode ? 1231 : 1237);
		return prime * (prime * result + nonsubClassId) + value;
	}

	@Override
	public final String toString() {
		return value + ":" + nonsubClassId;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor.
		dest.writeInt(value);
		dest.writeInt(nonsubClassId);
		dest.writeByte((byte) (folderMode ? 1 : 0));
	}

	public RecordId(Parcel in) {
		value = in.readInt();
		nonsubClassId = in.readInt();
		this.folderMode = in.readByte() != 0;
	}
}
