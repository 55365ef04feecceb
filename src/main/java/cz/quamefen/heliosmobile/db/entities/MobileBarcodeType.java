/*
 * Kind named MobileBarcode that reads the column's barcode setting and applies the same value to
 * attributes and to relations, while form tab items are left untouched by the inherited no-op.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

public final class MobileBarcodeType extends AttributeKind {

    public static final MobileBarcodeType INSTANCE = new MobileBarcodeType("MobileBarcode");

    public MobileBarcodeType(String name) {
        super(name);
    }

    @Override public String extractValue(UdfTemplate.Tab.Column columnData) {
        return columnData.getMobileBarcode();
    }

    @Override public void applyToAttribute(AttributeEntity attribute, String extendedAttributeValue) {
        attribute.setBarcodeOptions(extendedAttributeValue);
    }

    @Override public void applyToRelation(RelationEntity r, String data, boolean isRight) {
        // The side flag is passed through unchanged for the relation to use.
        r.setBarcodeOptions(data, isRight);
    }
}
