/*
 * Kind named MobileDefault that reads the column's default setting and stores it on an attribute
 * as a default value expression; relations reject it with the inherited exception.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

public final class MobileDefaultType extends AttributeKind {

    public static final MobileDefaultType INSTANCE = new MobileDefaultType("MobileDefault");

    public MobileDefaultType(String name) {
        super(name);
    }

    @Override public String extractValue(UdfTemplate.Tab.Column columnData) {
        return columnData.getMobileDefault();
    }

    @Override public void applyToAttribute(AttributeEntity attribute, String extendedAttributeValue) {
        attribute.setDefaultValueExpression(extendedAttributeValue);
    }
}
