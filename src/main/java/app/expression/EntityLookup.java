/*
 * Lookup of attribute, relation and related-entity metadata by column name, attribute name or
 * index.
 */
package app.expression;

import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

public interface EntityLookup {
    RelationPair getEntityAt(int index);

    AttributeEntity findAttribute(String name);

    AttributeEntity getAttribute(String columnName);

    RelationEntity findRelation(String columnName);
}
