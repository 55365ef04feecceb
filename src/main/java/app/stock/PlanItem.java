package app.stock;

import app.AppSettings;
import app.datastore.RecordId;
import app.datastore.RecordRow;

import kotlin.jvm.internal.Intrinsics;

/**
 * Row model holding a planned count, an actual count and a unit id, and deriving a PlanStatus from
 * them for sorting and styling; count comparisons allow a 0.0001 tolerance, and an unset plan
 * counts as achieved.
 */
public final class PlanItem extends RowModel
{
	public double pocetPlan;
	public double pocet;
	public RecordId mj_group6;

	@Override
	public int getItemSpan()
	{
		// Checks unset plan first, then exceeded, then achieved, and returns 0 when a set plan is
		// not yet reached.
		return AppSettings.isUnset(pocetPlan) ? 2131755390: isExceeded() ? 2131755392: isAchieved() ? 2131755391: 0;
	}

	public PlanItem(RowListAdapter adapter, RecordRow row)
	{
		super(adapter, row);
	}

	public PlanStatus status()
	{
		return AppSettings.isUnset(pocetPlan) ? (AppSettings.isUnset(pocet) ? PlanStatus.USER_EMPTY: PlanStatus.USER_NOT_EMPTY) :
				(isAchieved() ? PlanStatus.PLAN_COMPLETED: (isExceeded() ? PlanStatus.PLAN_EXCEEDED: PlanStatus.PLAN_NOT_COMPLETED));
	}

	public boolean isAchieved()
	{
		// With plan 5, count 5.00005 is achieved and 5.001 is exceeded; the two can never both
		// hold.
		return AppSettings.isUnset(pocetPlan) || Math.abs(pocet - pocetPlan) < 0.0001;
	}

	public boolean isExceeded()
	{
		return !AppSettings.isUnset(pocetPlan) && pocet - 0.0001 > pocetPlan;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof PlanItem)) return false;
		if (!super.equals(o)) return false;

		PlanItem planItem = (PlanItem) o;

		// Counts are compared exactly here, unlike the tolerance used by status, and hashCode
		// hashes the same three fields.
		return Intrinsics.areEqual(mj_group6, planItem.mj_group6) && pocet == planItem.pocet && pocetPlan == planItem.pocetPlan;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + (mj_group6 != null ? mj_group6.hashCode(): 0);
		long temp;
		temp = Double.doubleToLongBits(pocet);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(pocetPlan);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public int compareTo(Object obj)
	{
		// Compares by status in PlanStatus declaration order first, then by position.
		final PlanItem right = (PlanItem) obj;
		PlanStatus leftStatus = status();
		PlanStatus rightStatus = right.status();
		//by status first, then by the row's sort key
		return com.google.common.collect.ComparisonChain.start().compare(leftStatus, rightStatus).compare(position, right.position).result();
	}
}
