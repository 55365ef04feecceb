/*
 * Builds an SQL filter that tests one value against several columns of a single folder and joins
 * the tests with OR inside an AND group. Each column name is resolved against the folder's primary
 * tab group. A known attribute is read through the subject or master table alias. Any other name
 * is treated as a relation whose nazev_subjektu or reference_subjektu column is reached through an
 * alias from the RelationJoinCollector. Parcelling writes the column list, the mode name and the
 * value in that order.
 */
package app.filter;


import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.table.RelationJoinCollector;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import app.parcel.ParcelCreator;

import app.data.BundleUtils;

import errors.AppException;

/*
 * Výraz, který zadanou hodnotou (LIKE nebo rovnost) testuje více sloupců najednou.
 */
public final class ColumnCondition implements FilterCondition {
	public final List columnNames;
    public final String rightSide;
    public final MatchMode operation;

	public ColumnCondition(@NonNull List colNames, @NonNull MatchMode operation, @NonNull String rightSide) {
		this.columnNames = colNames;
		this.operation = operation;
		this.rightSide = rightSide;
	}

	@NonNull
	@Override
	public String toSql(List folders, @NonNull RelationJoinCollector joinMap, @NonNull String subjectTableAlias, @NonNull String masterTableAlias) {
		FolderInfoEntity folderInfo = (folders.size() == 1 ? (FolderInfoEntity) folders.get(0) : null);
		// Exactly one folder is required, since every column name is looked up in that folder's
		// definition.
		if (folderInfo == null) throw new AppException(HeliosMobile.instance.getString(R.string.error_filter_single_folder));

		String q;
		switch (operation) {
		case LIKE:
			// LIKE is a prefix match: the value passes through escapeLike, gets a trailing %, and
			// '!' is declared as the escape character.
			q = ("LIKE '" + BundleUtils.escapeLike(rightSide) + "%' ESCAPE '!' ");
			break;
		case EQUALS:
			q = ("= '" + BundleUtils.escapeSql(rightSide) + "'");
			break;
		default:
			throw new AppException(String.valueOf(operation));
		}

		List sqlParts = new ArrayList();
		for (String colName : (List<String>) this.columnNames) {
			String tableAlias;
			String columnName;

			folderInfo.initFormTabGroups();
			AttributeEntity attr = folderInfo.primaryTabGroup.getAttributeByName(colName);
			if (attr == null) {
				columnName = "nazev_subjektu";
				// Example: an unknown "partner_refer" reads reference_subjektu of relation
				// partner, and "partner_nazev" reads nazev_subjektu of partner. Any other unknown
				// name reads nazev_subjektu of a relation with that exact name.
				boolean endsWithRefer = colName.endsWith("_refer");
				if (endsWithRefer) columnName = "reference_subjektu";
				// odříznutí přípony za posledním podtržítkem
				if (endsWithRefer || colName.endsWith("_nazev")) colName = colName.substring(0, colName.lastIndexOf("_", StringsKt.getLastIndex(colName)));

				folderInfo.initFormTabGroups();
				RelationEntity rel = folderInfo.primaryTabGroup.getRelationByName(colName);
				if (rel == null) throw new AppException(HeliosMobile.instance.getString(R.string.error_db_relation_not_existing, colName));

				tableAlias = joinMap.columnFor("m.[" + colName + "]", rel);
			} else {
				// Attributes named reference_subjektu or nazev_subjektu, in any letter case, come
				// from the subject table; the rest come from the master table.
				tableAlias = (("reference_subjektu".equalsIgnoreCase(colName) || "nazev_subjektu".equalsIgnoreCase(colName)) ? subjectTableAlias : masterTableAlias);
				columnName = colName;
			}

			sqlParts.add(tableAlias + ".[" + columnName + "] " + q);
		}

		return (" AND (" + android.text.TextUtils.join(" OR ", sqlParts) + ")");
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
		out.writeStringList(columnNames);
		out.writeString(operation.name());
		out.writeString(rightSide);
	}

	public static final @NonNull Parcelable.Creator<ColumnCondition> CREATOR = new ParcelCreator(18);
}
