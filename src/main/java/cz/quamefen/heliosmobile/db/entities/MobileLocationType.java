/*
 * Kind named MobileLocation that reads the column's location setting and applies it only to
 * relations; attributes reject it with the inherited exception and form tab items ignore it.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

public final class MobileLocationType extends AttributeKind {

    public static final MobileLocationType INSTANCE = new MobileLocationType("MobileLocation");

    public MobileLocationType(String name) {
        super(name);
    }

    @Override public String extractValue(UdfTemplate.Tab.Column columnData) {
        return columnData.getMobileLocation();
    }

    @Override public void applyToRelation(RelationEntity r, String data, boolean isRight) {
        // The side flag is not used, so both sides receive the same options.
        r.setLocationOptions(data);
    }
}
