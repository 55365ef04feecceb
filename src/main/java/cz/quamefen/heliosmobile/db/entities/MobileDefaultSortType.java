/*
 * Kind named MobileDefaultSort that reads the column's default sort and has a form tab item parse
 * it; attributes and relations ignore it through FormTabAttributeKind.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

public final class MobileDefaultSortType extends FormTabAttributeKind {

    public static final MobileDefaultSortType INSTANCE = new MobileDefaultSortType("MobileDefaultSort");

    public MobileDefaultSortType(String name) {
        super(name);
    }

    @Override public String extractValue(UdfTemplate.Tab.Column columnData) {
        return columnData.getMobileDefaultSort();
    }

    @Override public void applyToFormTab(FormTabItemEntity formTabItem, String extendedAttributeValue) {
        // Parsing is left to the item, so the value's format is defined there.
        formTabItem.parseSort(extendedAttributeValue);
    }
}
