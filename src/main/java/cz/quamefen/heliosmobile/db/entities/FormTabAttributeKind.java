package cz.quamefen.heliosmobile.db.entities;

/**
 * Kinds that only configure form tab items. The final no-ops stop attributes and relations from
 * throwing when they meet these kinds.
 */
public abstract class FormTabAttributeKind extends AttributeKind {
    public FormTabAttributeKind(String name) {
        super(name);
    }

    @Override public final void applyToAttribute(AttributeEntity attribute, String extendedAttributeValue) {
        // Silently ignore; applied to FormTab instead.
    }

    @Override public final void applyToRelation(RelationEntity r, String data, boolean isRight) {
        // Silently ignore; applied to FormTab instead.
    }
}
