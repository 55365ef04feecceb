package app.stock;

import app.datastore.RecordId;

public final class MeasureUnitBinding extends BaseColumn
{
	public final int index;

	public final RowModel target;

	public MeasureUnitBinding(RowModel model, int index)
	{
		// Index 0 writes PlanItem.mj_group6, index 1 writes Realization.group, and any other
		// index writes section. The model must be the matching subclass, or setValue throws on
		// the cast.
		super(model, "merna_jednotka", false);

		this.index = index;
		this.target = model;
	}

	public MeasureUnitBinding(RowModel model, String key)
	{
		super(model, key, 0);

		// The key-based constructor always writes section.
		this.index = 2;
		this.target = model;
	}

	@Override
	public void setValue(Object value)
	{
		switch (index)
		{
		case 0:
			((PlanItem) target).mj_group6 = (RecordId) value;
			break;

		case 1:
			((Realization) target).group = (RecordId) value;
			break;

		default:
			target.section = (RecordId) value;
		}
	}
}
