/*
 * Stores one enumeration value: the value kept in data, its display name and its position within
 * the owning EnumerationEntity. Items are created by EnumerationEntity's ColumnType constructor
 * and read back in enum_item_order.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.soap.datacontract.AttributeEnumerationItem;

import java.text.MessageFormat;

/**
 * A table to store enumeration items.
 */
@DatabaseTable(tableName = "enumeration_item")
public class EnumerationItemEntity {

    @DatabaseField(generatedId = true)
    private int enum_item_id;

    /**
     * Foreign key without auto-refresh, so a loaded item holds an enumeration with only its id
     * filled in.
     */
    @DatabaseField(columnName = "enum_id", foreign = true)
    private EnumerationEntity enumeration;

    @DatabaseField(columnName = "enum_item_order")
    private int enum_item_order;

    @DatabaseField
    private String db_value;

    @DatabaseField
    private String display_value;

    public EnumerationItemEntity() {
    }

    public EnumerationItemEntity(EnumerationEntity enumeration, int enum_item_order,
                                 AttributeEnumerationItem item) {
        this.enumeration = enumeration;
        this.enum_item_order = enum_item_order;
        this.db_value = item.getValue();
        this.display_value = item.getName();
    }

    public final String getDbValue() {
        return db_value;
    }

    /**
     * True when db_value parses as a double, such as "12" or "3.5"; null or text such as "A"
     * returns false, because parseDouble throws on both.
     */
    public final boolean isNumeric() {
        try {
            Double.parseDouble(db_value);
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public final String getDisplayValue() {
        return display_value;
    }

    public final int getEnumItemId() {
        return enum_item_id;
    }

    @Override
    public final String toString() {
        // Formats the item as display[db]; for example, display "Red" and value "1" give "Red[1]".
        return MessageFormat.format("{0}[{1}]", display_value, db_value);
    }

}
