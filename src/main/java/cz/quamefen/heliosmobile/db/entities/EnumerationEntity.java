/*
 * Stores an enumeration as a row keyed by the server enum id, with its items as an ordered foreign
 * collection. The ColumnType constructor builds the items in server order, numbered from 1, and
 * getItemList copies them once into a cached list that toString also uses.
 */
package cz.quamefen.heliosmobile.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.db.dao.EnumerationDao;
import cz.quamefen.heliosmobile.soap.datacontract.AttributeEnumerationItem;
import cz.quamefen.heliosmobile.soap.datacontract.ColumnType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A table to store enumerations.
 */
@DatabaseTable(tableName = "enumeration", daoClass = EnumerationDao.class)
public class EnumerationEntity {

    @DatabaseField(generatedId = true, columnName = "enum_id")
    private int enum_id;

    @DatabaseField
    private String heg_id;

    /**
     * ORMLite orders the loaded collection by enum_item_order.
     */
    @ForeignCollectionField(orderColumnName = "enum_item_order")
    private Collection<EnumerationItemEntity> items;

    /**
     * Copy of items taken on first use; items added later are not reflected in it.
     */
    public ArrayList<EnumerationItemEntity> cachedItems;

    public EnumerationEntity() {
    }

    public EnumerationEntity(ColumnType columnType) {
        this.heg_id = columnType.getEnumId();
        items = new ArrayList<EnumerationItemEntity>();
        int orderRow = 1;
        // Numbers items 1, 2, 3 and so on, in the order the server returned them.
        for (AttributeEnumerationItem item : columnType.getEnumeration()) {
            items.add(new EnumerationItemEntity(this, orderRow++, item));
        }
    }

    public final String getHegId() {
        return heg_id;
    }

    public final Collection<EnumerationItemEntity> getItemList() {
        // Copies the foreign collection into a plain list so that repeated reads do not iterate
        // ORMLite's collection again.
        if (cachedItems == null) {
            cachedItems = new ArrayList<EnumerationItemEntity>(items);
        }
        return cachedItems;
    }

    @Override
    public final String toString() {
        return MessageFormat.format("{0}({1})", heg_id, getItemList());
    }
}
