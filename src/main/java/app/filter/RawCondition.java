/*
 * Wraps a ready-made SQL condition string and returns it unchanged from toSql, ignoring the
 * folders, join collector and table aliases. Only that string is written to a parcel.
 */
package app.filter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.table.RelationJoinCollector;

import java.util.List;

import app.parcel.ParcelCreator;

/*
 * Výraz složený ze syrového textu SQL podmínky.
 */
public final class RawCondition implements FilterCondition {
	public final String condition;

	public RawCondition(@NonNull String s) {
		condition = s;
	}

	@NonNull
	@Override
	public String toSql(List folders, @NonNull RelationJoinCollector joinMap, @NonNull String subjectTableAlias, @NonNull String masterTableAlias) {
		// The text is inserted as is, so it must already have the " AND (...)" form that
		// FilterCondition documents.
		return condition;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * Serializace do paměti.
	 */
	@Override
	public void writeToParcel(@NonNull Parcel out, int flags) {
		out.writeString(condition);
	}

	public static final @NonNull Parcelable.Creator<RawCondition> CREATOR = new ParcelCreator(20);
}
