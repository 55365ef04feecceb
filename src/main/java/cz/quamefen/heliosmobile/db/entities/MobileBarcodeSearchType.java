/*
 * Kind named MobileBarcodeSearch that reads the column's barcode search setting and stores it on a
 * form tab item; as a FormTabAttributeKind it ignores attributes and relations.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.udf.UdfTemplate;

/** Mobilní vyhledání kódem, tedy nastavení kódu do FormTabu. */
public final class MobileBarcodeSearchType extends FormTabAttributeKind {

    public static final MobileBarcodeSearchType INSTANCE = new MobileBarcodeSearchType("MobileBarcodeSearch");

    public MobileBarcodeSearchType(String name) {
        super(name);
    }

    @Override public String extractValue(UdfTemplate.Tab.Column columnData) {
        return columnData.getMobileBarcodeSearch();
    }

    /**
     * Passes the raw value on without parsing it.
     */
    @Override public void applyToFormTab(FormTabItemEntity formTabItem, String extendedAttributeValue) {
        formTabItem.setBarcodeSearchOptionsData(extendedAttributeValue);
    }
}
