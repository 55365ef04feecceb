package app.inventory;

import options.OptionParser;

/**
 * Inventory options of an attribute (extended attribute MobileInventory): "extravalue" and
 * "extrabarcode" mark the columns that take the extra value and the extra barcode of a counted
 * item. Parsed by AttributeEntity.getInventoryOptions.
 */
public final class InventoryOptions extends OptionParser {

	public boolean extraValue;

	public boolean extraBarcode;

	public InventoryOptions(String column) {
		super(column);
	}
}
