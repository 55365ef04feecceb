/*
 * Base for the kinds of extended column attributes: a kind reads its value from a template column
 * and applies a parsed value to an attribute, a form tab item or a relation, overriding only the
 * targets it supports.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.udf.UdfTemplate;


/** Druhy modifikátorů, které se mohou objevit v rozšířených atributech sloupce. */
public abstract class AttributeKind {

    public final String name;

    public AttributeKind(String name) {
        this.name = name;
    }

    public abstract String extractValue(UdfTemplate.Tab.Column columnData);

    /**
     * Throws only when a kind that takes no data receives a non-empty value; both null and the
     * empty string pass.
     */
    public final void ensureEmpty(String extendedAttributeValue) {
        if (extendedAttributeValue != null && extendedAttributeValue.length() > 0) {
            throw new IllegalArgumentException(HeliosMobile.instance.getString(R.string.extended_attribute_data_disallowed, name));
        }
    }

    /**
     * Rejects the kind on attributes unless a subclass overrides it, so an unsupported target
     * fails loudly instead of being skipped.
     */
    public void applyToAttribute(AttributeEntity attribute, String extendedAttributeValue) {
        throw new IllegalArgumentException(HeliosMobile.instance.getString(R.string.illegal_com_definition, name));
    }

    public void applyToFormTab(FormTabItemEntity formTabItem, String extendedAttributeValue) {
        // Na položku záložky se ve výchozím stavu nic neaplikuje.
    }

    public void applyToRelation(RelationEntity r, String data, boolean isRight) {
        throw new IllegalArgumentException(HeliosMobile.instance.getString(R.string.illegal_relation_definition, name));
    }
}
