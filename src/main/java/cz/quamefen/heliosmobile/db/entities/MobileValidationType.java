/*
 * Kind named MobileValidation that reads the column's validation setting and stores it on an
 * attribute as a validation pattern; relations reject it with the inherited exception.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

public final class MobileValidationType extends AttributeKind {

    public static final MobileValidationType INSTANCE = new MobileValidationType("MobileValidation");

    public MobileValidationType(String name) {
        super(name);
    }

    @Override public String extractValue(UdfTemplate.Tab.Column columnData) {
        return columnData.getMobileValidation();
    }

    @Override
    public void applyToAttribute(AttributeEntity attribute, String extendedAttributeValue) {
        attribute.setValidationPattern(extendedAttributeValue);
    }
}
