/*
 * Answers the expression engine's lookups from three collections it is given and does not copy:
 * relations and attributes by column name, and relation pairs by integer index.
 */
package app.data;

import android.util.SparseArray;

import java.util.Map;

import app.expression.EntityLookup;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import app.init.ParcelHelper;

/**
 * The relation maps of a folder or a record: relations and attributes by column name, and the
 * dynamic relation pairs by index, as the expressions look them up.
 */
public final class BarcodeBuffer implements EntityLookup {
    public final Map columnMap;
    public final Map attributesByName;
    public final SparseArray relationPairs;

    public BarcodeBuffer(Map relationsByName, Map attributesByName, SparseArray relationPairs) {
        this.columnMap = relationsByName;
        this.attributesByName = attributesByName;
        this.relationPairs = relationPairs;
    }

    @Override
    public RelationPair getEntityAt(int index) {
        // SparseArray.get gives null for an index that holds no pair.
        return (RelationPair) relationPairs.get(index);
    }

    @Override
    public AttributeEntity findAttribute(String name) {
        // Delegates to ParcelHelper with this lookup and the name; getAttribute below is the plain
        // map read.
        return ParcelHelper.getAttributeOrThrow(this, name);
    }

    @Override
    public AttributeEntity getAttribute(String columnName) {
        // Null when no attribute has that column name.
        return (AttributeEntity) attributesByName.get(columnName);
    }

    @Override
    public RelationEntity findRelation(String columnName) {
        return (RelationEntity) columnMap.get(columnName);
    }
}
