package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.soap.datacontract.Gadget;

/**
 * Dashboard gadget of a user. Instances sort by order, ascending.
 */
@DatabaseTable(tableName = "gadget")
public class GadgetEntity implements Comparable {
	
	// ---- database columns -----------------------------------------------------------------------------------
	
	@DatabaseField(generatedId = true)
	private int gadget_id;
	
	@DatabaseField
	private int heg_id;
	
	@DatabaseField
	private String name;
	
	@DatabaseField
	private boolean visible;
	
	@DatabaseField
	private boolean docked;
	
	@DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true)
	private UserEntity user;
	
	@DatabaseField
	private long timestamp;	
	
	@DatabaseField(columnName = "gadget_order")
	private int order;

	// ---- construction ---------------------------------------------------------------------------------------

	public GadgetEntity() { }
	
	public GadgetEntity(UserEntity user, Gadget gadget) {
		this.user = user;
		// Only the user is set here. visible, docked and order keep their defaults until set.
		updateFromGadget(gadget);
	}

	// ---- callbacks ------------------------------------------------------------------------------------------

	@Override
	public final int compareTo(Object o2) {
		GadgetEntity g2 = (GadgetEntity) o2;
		return order - g2.order;
	}

	// ---- helper methods -------------------------------------------------------------------------------------

	/**
	 * Copy data from external gadget presentation.
	 * 
	 * @param gadget - gadget
	 * @return true if the gadget name or page timestamp was modified
	 */
	public final boolean updateFromGadget(Gadget gadget) {
		boolean modified = false;
		
		// heg_id is always overwritten; a name or page timestamp change is reported as a modification.
		heg_id = gadget.getId();
		if (timestamp != gadget.getTimestamp()) {
			timestamp = gadget.getTimestamp();
			modified = true;
		}
		if (!TextUtils.equals(name, gadget.getName())) {
			name = gadget.getName();
			modified = true;
		}
			
		return modified;
	}

	// ---- properties -----------------------------------------------------------------------------------------

	public final int getHegId() { return heg_id; }
	
	public final String getName() { return name; }

	public final String getTitle() { return name; }

	public final boolean isVisible() { return visible; }
	
	/**
	 * Setter for visible flag. Hiding the gadget also sets the docked flag to false. 
	 * 
	 * @param newValue - boolean
	 * @return true if state changed
	 */
	public final boolean setVisible(boolean newValue) { 
		// Showing the gadget leaves docked as it was. Only hiding clears it.
		boolean modified = false;
		
		if (visible != newValue) { 
			visible = newValue;
			if (!visible) {
				//invisible -> no docked
				docked = false;
			}
			modified = true;
		}
		
		return modified;
	}

	public final boolean isDocked() { return docked; }
	
	public final boolean setDocked(boolean newValue) {
		boolean modified = false;
				
		// The setters return true only on a real change, so callers can skip saving when nothing
		// changed.
		if (docked != newValue) {
			docked = newValue;
			modified = true;
		}
		
		return modified;
	}

	public final long getTimestamp() { return timestamp; }

	public final void setTimestamp(long timestamp) { this.timestamp = timestamp; }

	public final int getOrder() { return order; }
	
	public final boolean setOrder(int newValue) {
		boolean modified = false;
		
		if (order != newValue) {
			order = newValue;
			modified = true;
		}
		return modified;
	}
}
