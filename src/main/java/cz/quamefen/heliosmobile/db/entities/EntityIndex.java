package cz.quamefen.heliosmobile.db.entities;

import app.util.LazyValue;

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
    /**
     * Each value is computed by EntityListProvider from its index. Some values depend on others:
     * attributesByName on attributes, defaultItem on nonNullItems and then items, tabNames and
     * singleEntryFlag on tabGroups.
     */
    public final LazyValue attributes;
    public final LazyValue attributesByName;
    public final LazyValue relations;
    public final LazyValue relationsByName;
    public final LazyValue items;
    public final LazyValue itemsByColumn;
    public final LazyValue timeAttributes;
    public final LazyValue sortedAttributeGroups;
    public final LazyValue nonNullItems;
    public final LazyValue defaultItem;
    public final LazyValue primaryFlagColumnNames;
    public final LazyValue secondaryFlagColumnNames;
    public final LazyValue tabGroups;
    public final LazyValue singleEntryFlag;
    public final LazyValue tabNames;

    public EntityIndex(final ArrayList formTabs) {
        // Stored without copying. Every derived value is computed from this same list, and
        // tabGroups holds subList views of it.
        this.formTabs = formTabs;

        // Index atributů přiřazených na formuláři.
        attributes = new LazyValue(new EntityListProvider(this, 1));
        attributesByName = new LazyValue(new EntityListProvider(this, 5));

        relations = new LazyValue(new EntityListProvider(this, 2));
        relationsByName = new LazyValue(new EntityListProvider(this, 13));

        items = new LazyValue(new EntityListProvider(this, 0));
        itemsByColumn = new LazyValue(new EntityListProvider(this, 11));

        // Index 14 has no case of its own and is served by the default branch.
        timeAttributes = new LazyValue(new EntityListProvider(this, 14));

        sortedAttributeGroups = new LazyValue(new EntityListProvider(this, 3));
        nonNullItems = new LazyValue(new EntityListProvider(this, 4));
        defaultItem = new LazyValue(new EntityListProvider(this, 12));

        primaryFlagColumnNames = new LazyValue(new EntityListProvider(this, 10));
        secondaryFlagColumnNames = new LazyValue(new EntityListProvider(this, 9));

        tabGroups = new LazyValue(new EntityListProvider(this, 7));
        singleEntryFlag = new LazyValue(new EntityListProvider(this, 8));
        tabNames = new LazyValue(new EntityListProvider(this, 6));
    }

    // Seznam vztahů, ke kterým má uživatel přístup.
    public final ArrayList getUserRelations(final UserEntity params) {
        // Keeps the order of relations, which are de-duplicated only per tab.
        Iterable relationList = (Iterable) (List) relations.get();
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

    /**
     * Null when no attribute has this column name. When a name repeats, the last attribute with it
     * wins.
     */
    public final AttributeEntity getAttributeByName(String columnName) {
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        return (AttributeEntity) ((Map) attributesByName.get()).get(columnName);
    }

    public final RelationEntity getRelationByName(String columnName) {
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        return (RelationEntity) ((Map) relationsByName.get()).get(columnName);
    }

    public final List getSortedAttributeGroups() {
        return (List) sortedAttributeGroups.get();
    }

    public final AttributeEntity requireAttribute(String columnName) {
        // A null columnName is rejected inside getAttributeByName before the lookup.
        AttributeEntity attribute = getAttributeByName(columnName);
        if (attribute == null) {
            throw new NullPointerException("Atribut \"" + columnName + "\" nenalezen.");
        }
        return attribute;
    }

    public final RelationEntity requireRelation(String columnName) {
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        RelationEntity relation = getRelationByName(columnName);
        if (relation == null) {
            throw new NullPointerException("Statický vztah \"" + columnName + "\" nebyl nalezen.");
        }
        return relation;
    }
}
