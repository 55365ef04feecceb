package app.filter;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.table.RelationJoinCollector;

import java.util.List;

/*
 * Rozhraní filtrovací podmínky převoditelné do SQL.
 */
public interface FilterCondition extends Parcelable {
	/*
	 * Podmínka konvertovaná do SQL, jako „AND (...)“.
	 *
	 * @param folders složky, pro které se bude podmínka vztahovat. Očekává se jen jedna složka.
	 * @param joinMap mapa případných JOIN, které se připojí ve FROM.
	 * @param subjectTableAlias název tabulky ve FROM nebo JOIN, odkud lze číst sloupce reference_subjektu a nazev_subjektu.
	 * @param masterTableAlias název tabulky ve FROM nebo JOIN, odkud lze číst ostatní sloupce.
	 */
	@NonNull
	String toSql(List folders, @NonNull RelationJoinCollector joinMap, @NonNull String subjectTableAlias, @NonNull String masterTableAlias);
}
