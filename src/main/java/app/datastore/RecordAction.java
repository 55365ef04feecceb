/*
 * Parcelable action that a record runs against a row of another record once it syncs. It keeps the
 * id of the row's record, the row id and a listener, plus an executed flag. Subclasses write their
 * own fields after these, and read them in the same order.
 */
package app.datastore;

import android.os.Parcel;
import android.os.Parcelable;

import app.expression.TabBinding;

public abstract class RecordAction implements Parcelable {

	public final RecordId recordRef;
	public final int rowId;
	public final TabBinding listener;

	public boolean executed;

	public RecordAction(RecordRow source, TabBinding listener) {
		// Stores the id of the record that owns the source row, and the row's slaveId; onSync
		// treats row id 0 as that record's header.
		recordRef = source.context.getParent().getRecordId();
		rowId = source.slaveId;
		this.listener = listener;
	}

	public RecordAction(Parcel in) {
		recordRef = in.readParcelable(RecordId.class.getClassLoader());
		rowId = in.readInt();
		listener = in.readParcelable(TabBinding.class.getClassLoader());

		// executed is parcelled, so an action that already ran is not repeated after a restore.
		executed = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(recordRef, flags);
		dest.writeInt(rowId);
		dest.writeParcelable(listener, flags);

		dest.writeByte((byte) (executed ? 1 : 0));
	}

	public abstract void execute(RecordId recordId, RecordRow source);

	@Override
	public final int describeContents() {
		return 0;
	}
}
