/*
 * Row model of one realization line, filled by column listeners. Its status, completion state and
 * sort order derive from the realized flag, the two counts and position. equals and hashCode
 * extend RowModel's with its own fields.
 */
package app.stock;

import kotlin.jvm.internal.Intrinsics;

import app.cardpayment.SwipeParams;
import app.datastore.RecordId;
import app.datastore.RecordRow;

public final class Realization extends RowModel {
	public RecordId group;
	public boolean realized; // realizovat
	public double expectedCount; // pocet
	public double realizedCount; // pocet_realizovat
	public String serialNumber;
	public String dmxCode;
	
	public Realization(RowListAdapter owner, RecordRow row) {
		super(owner, row);
	}
	
	/**
	 * Built lazily by getStatus; TextColumn clears it when realized flips, so the next call builds
	 * the opposite label.
	 */
	public SwipeParams cachedStatus;
	@Override
	public final SwipeParams getStatus() {
		if (cachedStatus == null) {
			cachedStatus = new SwipeParams(realized ? "Nerealizovat" : "Realizovat", realized, !realized);
		}
		return cachedStatus;
	}
	
	public final RealizationState getRealizationState() {
		// If realized, expectedCount 5 with realizedCount 5.00005 gives REALIZOVAT and with
		// realizedCount 3 gives REALIZOVAT_CASTECNE; if not realized the result is always
		// NEREALIZOVAT, whatever the counts.
		return ((realized) ?
			((Math.abs(realizedCount - expectedCount) < 0.0001) ?
			RealizationState.REALIZOVAT :
			RealizationState.REALIZOVAT_CASTECNE) :
			RealizationState.NEREALIZOVAT);
	}
	
	@Override
	public final int compareTo(Object _other) {
		Realization other = (Realization) _other;
		Intrinsics.checkNotNullParameter(other, "other");
		// Enum order is compared first, so fully realized lines come before partial and unrealized
		// ones, and position breaks ties.
		return com.google.common.collect.ComparisonChain.start().compare((Comparable) getRealizationState(), other.getRealizationState())
			.compare(position, other.position)
			.result();
	}
	
	@Override
	public final boolean equals(final Object val) {
		if (this == val) {
			return true;
		}
		else if (!(val instanceof Realization)) {
			return false;
		}
		else if (!super.equals(val)) {
			return false;
		}
		else if (!Intrinsics.areEqual(group, ((Realization) val).group)) {
			return false;
		}
		else if (!Intrinsics.areEqual(serialNumber, ((Realization) val).serialNumber)) {
			return false;
		}
		else if (!Intrinsics.areEqual(dmxCode, ((Realization) val).dmxCode)) {
			return false;
		}
		else if ((expectedCount != ((Realization) val).expectedCount) || (realizedCount != ((Realization) val).realizedCount)) {
			return false;
		}
		else {
			return realized == ((Realization) val).realized;
		}
	}
	
	@Override
	public final int hashCode() {
		// Each field is folded in as v = (v + fieldHash) * 31, the doubles as the xor of their bit
		// halves and the boolean as 1231 or 1237; cachedStatus is left out, as in equals.
		int v = super.hashCode() * 31;
		int g = ((group != null) ? group.hashCode() : 0);
		v = (v + g) * 31;
		int s = ((serialNumber != null) ? serialNumber.hashCode() : 0);
		v = (v + s) * 31;
		int d = ((dmxCode != null) ? dmxCode.hashCode() : 0);
		v = (v + d) * 31;
		long e = Double.doubleToLongBits(expectedCount);
		e = e ^ (e >>> 32);
		v = (v + ((int) e)) * 31;
		long r = Double.doubleToLongBits(realizedCount);
		r = r ^ (r >>> 32);
		v = (v + ((int) r)) * 31;
		int x = (realized ? 1231 : 1237);
		return v + x; 
	}
}
