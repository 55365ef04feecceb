/*
 * Kind named MobileInventory that stores its value on an attribute as inventory options, while
 * relations reject it with the inherited exception.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

/** Inventurní režim; aplikuje se na atribut. */
public final class MobileInventoryType extends AttributeKind {

    public static final MobileInventoryType INSTANCE = new MobileInventoryType("MobileInventory");

    public MobileInventoryType(String name) {
        super(name);
    }

    /**
     * Returning null gives callers nothing to take from the column itself.
     */
    @Override public String extractValue(UdfTemplate.Tab.Column columnData) {
        // Hodnota se ze sloupce šablony nečte.
        return null;
    }

    @Override public void applyToAttribute(AttributeEntity attribute, String extendedAttributeValue) {
        attribute.setInventoryOptionsData(extendedAttributeValue);
    }
}
