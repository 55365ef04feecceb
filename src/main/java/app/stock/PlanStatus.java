/*
 * Plan and user states; declaration order sets the PlanItem sort order.
 */
package app.stock;

public enum PlanStatus
{
	PLAN_NOT_COMPLETED, PLAN_EXCEEDED, USER_NOT_EMPTY, PLAN_COMPLETED, USER_EMPTY
}
