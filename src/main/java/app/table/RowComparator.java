/*
 * Compares objects in one of several modes fixed at construction, and reads inner and sortKey
 * differently in each mode. Mode 0 delegates RowModel comparison to inner. In
 * TableAdapter.refresh, sortKey is also read as a list of sort column positions. Mode 1 ranks
 * ScoredItems by score against a reference item. Other modes not listed compare with inner and
 * break ties by comparing RelationTabEntity labels with sortKey.
 */
package app.table;

import com.google.android.gms.internal.measurement.g2;
import com.google.android.gms.internal.measurement.k_2;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.u_2;

import app.data.ActionBarHelper;
import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;
import ranking.ScoredItem;
import scoring.ScoreCalculator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Komparátor s více režimy; režim 0 řadí RowModel pro TableAdapter
 */
public final class RowComparator implements java.util.Comparator {
	public final int mode;
	public final Object inner, sortKey;
	
	/**
	 * Mode 1: sortKey is the calculator and inner the reference item that each item is scored
	 * against.
	 */
	public RowComparator(ScoreCalculator scoreWorker, ScoredItem item) {
		this.mode = 1;
		this.sortKey = scoreWorker;
		this.inner = item;
	}
	
	/**
	 * @param	sortKey druhý operand podle režimu (v režimu 0 pozice třídících sloupců)
	 */
	public RowComparator(Object comparator, int mode, Object sortKey) {
		this.mode = mode;
		this.inner = comparator;
		this.sortKey = sortKey;
	}

	@Override public final int compare(Object o1, Object o2) {
		switch (mode) {
		case 0:
			RowModel r1 = (RowModel) o1;
			RowModel r2 = (RowModel) o2;
			return ((Comparator)inner).compare(r1, r2);
		
		case 1:
			ScoredItem e1 = (ScoredItem) o1;
			ScoredItem e2 = (ScoredItem) o2;
			ScoreCalculator sc = (ScoreCalculator) sortKey;
			float t1 = sc.score(e1, (ScoredItem)inner);
			float t2 = sc.score(e2, (ScoredItem)inner);
			// Arguments are swapped so higher scores come first; e.g. scores 0.9 and 0.4 give a
			// negative result, placing the 0.9 item earlier.
			return Float.compare(t2, t1);
		
		case 2:
			o_2 l = (o_2) o1;
			o_2 r = (o_2) o2;
			
			// Instances of u_2 sort after all others and tie among themselves.
			if (l instanceof u_2)
				return (r instanceof u_2 ? 0 : 1);
			
			if (r instanceof u_2)
				return -1;
			
			k_2 tab = (k_2) inner;
			if (tab == null)
				return l.d().compareTo(r.d());
			
			List pair = Arrays.asList(new o_2[] {l, r});
			return (int) g2.a(tab.a((ActionBarHelper)sortKey, pair).h());
		
		default:
			int temp = ((Comparator)inner).compare(o1, o2);
			if (temp == 0) {
				String title1 = ((RelationTabEntity) o1).getLabel();
				String title2 = ((RelationTabEntity) o2).getLabel();
				temp = ((Comparator)sortKey).compare(title1, title2);
			}
			return temp;
		}
	}
	
}
