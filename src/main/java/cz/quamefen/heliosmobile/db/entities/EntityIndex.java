/*
 * Holds a form's tabs and lazily derived views of them: their items, attributes and relations,
 * lookups by column name, barcode-related subsets, tab groups and tab names. Each Lazy is filled
 * by an EntityListProvider whose case number selects the computation. Several of these read other
 * Lazy fields, so each value is built from the values it depends on when it is first accessed, and
 * is reused after that. Later changes to formTabs are not reflected in values that were already
 * computed.
 */
package cz.quamefen.heliosmobile.db.entities;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Líně počítané přehledy atributů, vztahů a položek záložek formuláře.
 */
public final class EntityIndex {
    // Záložky formuláře.
    public final List formTabs;
    public final Lazy attributes;
    public final Lazy attributesByName;
    public final Lazy relations;
    public final Lazy relationsByName;
    public final Lazy items;
    public final Lazy itemsByColumn;
    public final Lazy timeAttributes;
    public final Lazy sortedAttributeGroups;
    public final Lazy nonNullItems;
    public final Lazy defaultItem;
    public final Lazy primaryFlagColumnNames;
    public final Lazy secondaryFlagColumnNames;
    public final Lazy tabGroups;
    public final Lazy singleEntryFlag;
    public final Lazy tabNames;

    /**
     * Only creates the Lazy wrappers; no tab is read until a value is first requested, and
     * Kotlin's default lazy synchronizes that first computation.
     */
    public EntityIndex(final ArrayList formTabs) {
        this.formTabs = formTabs;

        // Index atributů přiřazených na formuláři.
        attributes = LazyKt.lazy(new EntityListProvider(this, 1));
        attributesByName = LazyKt.lazy(new EntityListProvider(this, 5));

        relations = LazyKt.lazy(new EntityListProvider(this, 2));
        relationsByName = LazyKt.lazy(new EntityListProvider(this, 13));

        items = LazyKt.lazy(new EntityListProvider(this, 0));
        itemsByColumn = LazyKt.lazy(new EntityListProvider(this, 11));

        timeAttributes = LazyKt.lazy(new EntityListProvider(this, 14));

        sortedAttributeGroups = LazyKt.lazy(new EntityListProvider(this, 3));
        nonNullItems = LazyKt.lazy(new EntityListProvider(this, 4));
        defaultItem = LazyKt.lazy(new EntityListProvider(this, 12));

        primaryFlagColumnNames = LazyKt.lazy(new EntityListProvider(this, 10));
        secondaryFlagColumnNames = LazyKt.lazy(new EntityListProvider(this, 9));

        tabGroups = LazyKt.lazy(new EntityListProvider(this, 7));
        singleEntryFlag = LazyKt.lazy(new EntityListProvider(this, 8));
        tabNames = LazyKt.lazy(new EntityListProvider(this, 6));
    }

    // Seznam vztahů, ke kterým má uživatel přístup.
    public final ArrayList getUserRelations(final UserEntity params) {
        // Builds a new list on each call, keeping the order of the relations that pass the access
        // check.
        Iterable relationList = (Iterable) (List) relations.getValue();
        ArrayList result = new ArrayList();
        Iterator it = relationList.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            RelationEntity relation = (RelationEntity) element;
            if (relation.hasUserAccess(params)) {
                result.add(element);
            }
        }

        return result;
    }

    public final AttributeEntity getAttributeByName(String columnName) {
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        // An unknown name gives null; when two attributes share a column name, the map keeps the
        // later one.
        return (AttributeEntity) ((Map) attributesByName.getValue()).get(columnName);
    }

    public final RelationEntity getRelationByName(String columnName) {
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        return (RelationEntity) ((Map) relationsByName.getValue()).get(columnName);
    }

    public final List getSortedAttributeGroups() {
        return (List) sortedAttributeGroups.getValue();
    }

    /**
     * Works like getAttributeByName, but throws a NullPointerException that names the column
     * instead of returning null.
     */
    public final AttributeEntity requireAttribute(String columnName) {
        AttributeEntity attribute = getAttributeByName(columnName);
        if (attribute == null) {
            throw new NullPointerException("Atribut \"" + columnName + "\" nenalezen.");
        }
        return attribute;
    }

    /**
     * Follows the same rule as requireAttribute, applied to relations.
     */
    public final RelationEntity requireRelation(String columnName) {
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        RelationEntity relation = getRelationByName(columnName);
        if (relation == null) {
            throw new NullPointerException("Statický vztah \"" + columnName + "\" nebyl nalezen.");
        }
        return relation;
    }
}
