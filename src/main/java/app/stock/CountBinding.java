/*
 * Binds one of a PlanItem's two count fields to a column: setValue casts the value to Double and
 * stores it, turning null into 0.0.
 */
package app.stock;

public final class CountBinding extends TypedColumn
{
	public final int index;

	public final PlanItem target;

	public CountBinding(PlanItem model, int index)
	{
		// Index 1 selects the "pocet_plan" key, any other index "pocet".
		super(model, index == 1 ? "pocet_plan" : "pocet", 0);

		this.index = index;
		this.target = model;
	}

	@Override
	public void setValue(Object value)
	{
		switch (index)
		{
		case 0:
		{
			final Double currentValue = (Double) value;
			target.pocet = currentValue != null ? currentValue : 0.0;
			break;
		}

		default:
		{
			final Double currentValue = (Double) value;
			target.pocetPlan = currentValue != null ? currentValue : 0.0;
		}
		}
	}
}
