/*
 * Gathers record rows that share one source into a plain and a planned list, and offers static
 * helpers that sum their "pocet" values and spread a new integer total across them.
 */
package app.stock;

import app.datastore.RecordRow;

import java.util.ArrayList;
import java.util.Iterator;

public final class EntryGroup
{
	public final GroupAdapter owner;
	
	public final ArrayList plainEntries;
	
	public final ArrayList plannedEntries;
	
	public EntryGroup(GroupAdapter adapter, RecordRow first)
	{
		owner = adapter;
		
		plainEntries = new ArrayList();
		plannedEntries = new ArrayList();
		
		//принимаемый тип позиции
		boolean planned = !"0".equals(first.getString("pob_entry_set"));
		
		// A negative count, or any entry-set value other than "0" including null, sends the row to
		// the planned list.
		if (first.getDoubleOrDefault(0, "pocet") < 0 || planned)
			plannedEntries.add(first);
		else
			plainEntries.add(first);
	}

	public RecordRow first()
	{
		return (RecordRow) (plainEntries.isEmpty() ? plannedEntries.get(0): plainEntries.get(0));
	}
	
	public static double sumCount(Iterable entries)
	{
		double count = 0;
		
		for (RecordRow e: (Iterable<RecordRow>) entries)
			count += e.getDoubleOrDefault(0, "pocet");

		return count;
	}
	
	public static void distribute(ArrayList entries, int value, int minimum, int maximum)
	{
		int existingSum = (int) sumCount(entries);
		
		if (existingSum == value)
			return;
		
		// Applies the gap row by row, clamped to [minimum, maximum]: counts 3 and 5 with target 2
		// and minimum 0 give delta -6, the first row drops to 0 leaving -3, then the second drops
		// to 2.
		int delta = value - existingSum;
		
		for (Iterator i = entries.iterator(); i.hasNext(); )
		{
			RecordRow row = (RecordRow) i.next();
			
			int oldCount = (int) row.getDoubleOrDefault(0, "pocet");
			int newCount = Math.max(oldCount + delta, minimum);
			newCount = Math.min(newCount, maximum);
			
			row.setDouble(newCount, "pocet");
			
			delta -= (newCount - oldCount);
			
			if (delta == 0)
				break;
		}
	}
}
