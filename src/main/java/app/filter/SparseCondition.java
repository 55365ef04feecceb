/*
 * Holds a prebuilt SQL condition text per folder ID. toSql returns the text for the single folder
 * being filtered, or an empty string when that folder has no entry. Entries are parcelled as a
 * count followed by key, text and flag byte for each entry, and the Parcel constructor reads them
 * back in that same order.
 */
package app.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.table.RelationJoinCollector;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.util.List;

import app.parcel.ParcelCreator;

/*
 * Třída pro specifikaci SQL podmínek podle číselného ID složky.
 */
public final class SparseCondition implements FilterCondition {
	public final SparseArray labels;

	public SparseCondition(Parcel in) {
		int count = in.readInt();
		SparseArray labels = new SparseArray(count);
		for (int i = 0; i < count; i++) {
			// The flag is restored as true for any byte above zero; writeToParcel only writes 1 or
			// 0.
			labels.put(in.readInt(), new TextFlag(in.readString(), (in.readByte()) > 0));
		}
		this.labels = labels;
	}

	public SparseCondition(SparseArray labels) {
		this.labels = labels;
	}

	@NonNull
	@Override
	public String toSql(List folders, @NonNull RelationJoinCollector joinMap, @NonNull String subjectTableAlias, @NonNull String masterTableAlias) {
		// Zero or several folders throw, because an entry is chosen by exactly one folder ID.
		if (folders.size() != 1) throw new RuntimeException(HeliosMobile.instance.getString(R.string.error_short_condition_multiple_folders));
		FolderInfoEntity folderInfo = (FolderInfoEntity) folders.get(0);
		TextFlag textFlag = (TextFlag) this.labels.get(folderInfo.getFolderId());
		return (textFlag != null ? textFlag.text : "");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		SparseArray labels = this.labels;
		int count = labels.size();
		dest.writeInt(count);
		for (int i = 0; i < count; i++) {
			dest.writeInt(labels.keyAt(i));
			TextFlag textFlag = (TextFlag) labels.valueAt(i);
			dest.writeString(textFlag.text);
			dest.writeByte((byte) (textFlag.flag ? 1 : 0));
		}
	}

	public static final @NonNull Parcelable.Creator<SparseCondition> CREATOR = new ParcelCreator(19);
}
