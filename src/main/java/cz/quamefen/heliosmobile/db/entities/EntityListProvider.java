/*
 * Computes one derived value of an EntityIndex, chosen by caseIndex, as the initializer of a
 * Kotlin Lazy. Cases 0 to 3 and case 7 walk owner.formTabs directly. The other cases build on
 * values already defined: 4 and 11 on items (case 0); 5, 9, 10 and the default case on attributes
 * (case 1); 13 on relations (case 2); 6 and 8 on tabGroups (case 7); and 12 on nonNullItems (case
 * 4). Lists follow tab order and, within a tab, item order.
 */
package cz.quamefen.heliosmobile.db.entities;

import app.barcode.MobileBarcodeSearch;
import app.inventory.InventoryOptions;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Výpočet líně inicializovaných hodnot EntityIndex, caseIndex určuje počítanou hodnotu.
public final class EntityListProvider extends Lambda implements Function0 {
    /**
     * Selects the computation. Any value other than 0 to 13 falls through to the default case,
     * which returns the column names of time attributes.
     */
    public final int caseIndex;
    public final EntityIndex owner;

    /**
     * Passes arity 0 to Lambda, matching the no-argument invoke of Function0.
     */
    public EntityListProvider(EntityIndex owner, int caseIndex) {
        super(0);
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Several cases read other Lazy fields of owner, so every one of them must be
        // assigned before a value is read. The EntityIndex constructor does that.
        switch (this.caseIndex) {
            case 0: {
                // Flattens the items of all tabs into one list in tab order.
                Iterable<FormTabEntity> tabs = this.owner.formTabs;
                List result = new ArrayList();
                Iterator iterator = tabs.iterator();
                while (iterator.hasNext()) {
                    FormTabEntity tab = (FormTabEntity) iterator.next();
                    Collection<FormTabItemEntity> items = tab.items;
                    // Throws when a tab's items collection is null, rather than skipping that tab.
                    Intrinsics.checkNotNullExpressionValue(items, "items");
                    CollectionsKt.addAll(result, (Iterable) items);
                }
                return result;
            }
            // Collects the attribute of every item that has one, across all tabs; an attribute
            // placed on two tabs appears twice.
            case 1: {
                Collection formTabs = (Collection) this.owner.formTabs;
                Intrinsics.checkNotNullParameter(formTabs, "<this>");
                Iterable<FormTabEntity> tabs = formTabs;
                List result = new ArrayList();
                Iterator tabIterator = tabs.iterator();
                while (tabIterator.hasNext()) {
                    FormTabEntity tab = (FormTabEntity) tabIterator.next();
                    // Dereferences the tab, so a null tab fails here with a NullPointerException.
                    tab.getClass();
                    Collection tabAttributes = new ArrayList();
                    Iterator<FormTabItemEntity> it = tab.items.iterator();
                    while (it.hasNext()) {
                        FormTabItemEntity item = it.next();
                        if (item.isAttribute()) {
                            tabAttributes.add(item.attribute);
                        }
                    }
                    CollectionsKt.addAll(result, tabAttributes);
                }
                return result;
            }
            // Collects the relation of every non-attribute item tab by tab, dropping repeats
            // within one tab by column name; repeats across different tabs are kept.
            case 2: {
                Collection formTabs = (Collection) this.owner.formTabs;
                Intrinsics.checkNotNullParameter(formTabs, "<this>");
                Iterable<FormTabEntity> tabs = formTabs;
                List result = new ArrayList();
                Iterator tabIterator = tabs.iterator();
                while (tabIterator.hasNext()) {
                    FormTabEntity tab = (FormTabEntity) tabIterator.next();
                    tab.getClass();
                    Collection tabRelations = new ArrayList();
                    Iterator<FormTabItemEntity> it = tab.items.iterator();
                    while (it.hasNext()) {
                        FormTabItemEntity item = it.next();
                        if (!item.isAttribute()) {
                            tabRelations.add(item.relation);
                        }
                    }
                    // Každý vztah záložky jen jednou podle názvu sloupce.
                    HashSet seenColumns = new HashSet();
                    Collection uniqueRelations = new ArrayList();
                    for (Object relation : tabRelations) {
                        // HashSet.add returns false for a column already seen, so only the first
                        // relation per column is kept; for example, relations on columns a, b, a
                        // in one tab give a, b.
                        if (seenColumns.add(((RelationEntity) relation).getColumnName())) {
                            uniqueRelations.add(relation);
                        }
                    }
                    CollectionsKt.addAll(result, (List) uniqueRelations);
                }
                return result;
            }
            // For each item whose column reports multi-value, takes that item's attribute field,
            // following tab and item order.
            case 3: {
                Iterable<FormTabEntity> tabs = this.owner.formTabs;
                Collection result = new ArrayList();
                Iterator tabIterator = tabs.iterator();
                while (tabIterator.hasNext()) {
                    FormTabEntity tab = (FormTabEntity) tabIterator.next();
                    Collection<FormTabItemEntity> items = tab.items;
                    Intrinsics.checkNotNullExpressionValue(items, "items");
                    Iterable<FormTabItemEntity> iterable = items;
                    Collection multiValueItems = new ArrayList();
                    Iterator itemIterator = iterable.iterator();
                    while (itemIterator.hasNext()) {
                        FormTabItemEntity item = (FormTabItemEntity) itemIterator.next();
                        if (item.getColumn().isMultiValue()) {
                            multiValueItems.add(item);
                        }
                    }
                    Iterable multiValueIterable = (List) multiValueItems;
                    Collection tabAttributes = new ArrayList(CollectionsKt.collectionSizeOrDefault(multiValueIterable, 10));
                    Iterator multiValueIterator = multiValueIterable.iterator();
                    while (multiValueIterator.hasNext()) {
                        FormTabItemEntity item = (FormTabItemEntity) multiValueIterator.next();
                        tabAttributes.add(item.attribute);
                    }
                    CollectionsKt.addAll(result, (List) tabAttributes);
                }
                return result;
            }
            case 4: {
                // Keeps only the items that define a barcode search, in item order.
                Iterable items = (Iterable) this.owner.items.getValue();
                Collection result = new ArrayList();
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    FormTabItemEntity item = (FormTabItemEntity) element;
                    if (item.getBarcodeSearch() != null) {
                        result.add(element);
                    }
                }
                return (List) result;
            }
            case 5: {
                Iterable attributes = (List) this.owner.attributes.getValue();
                // Sizes the LinkedHashMap from the attribute count, with a floor of 16. Keys
                // follow attribute order, and a repeated column name keeps the later attribute.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(attributes, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                Map result = new LinkedHashMap(capacity);
                for (Object attribute : attributes) {
                    result.put(((AttributeEntity) attribute).getColumnName(), attribute);
                }
                return result;
            }
            case 6: {
                // Produces one name per tab group, taken from the label of the group's first tab;
                // an empty group gives a null label here.
                Iterable groups = (List) this.owner.tabGroups.getValue();
                Collection labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
                for (Object group : groups) {
                    FormTabEntity firstTab = (FormTabEntity) CollectionsKt.firstOrNull((List) group);
                    labels.add(firstTab == null ? null : firstTab.getLabel());
                }
                Iterable labelIterable = (List) labels;
                Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(labelIterable, 10));
                int index = 0;
                for (Object element : labelIterable) {
                    int i = index;
                    index++;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    String label = (String) element;
                    if (label == null) {
                        // A missing label becomes the localized first-tab text for the first group
                        // and "???" for any later one; for example, labels [null, "B", null] give
                        // [first-tab text, "B", "???"].
                        label = i == 0 ? HeliosMobile.instance.getString(R.string.tab_first) : "???";
                        Intrinsics.checkNotNull(label);
                    }
                    result.add(label);
                }
                return (List) result;
            }
            case 7: {
                // Rozdělení záložek do skupin, nová skupina začíná záložkou šablony položek.
                ListBuilder builder = new ListBuilder();
                int fromIndex = 0;
                int toIndex = 0;
                EntityIndex index = this.owner;
                Iterable<FormTabEntity> tabs = index.formTabs;
                Iterator it = tabs.iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    int current = toIndex;
                    toIndex++;
                    if (current < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    FormTabEntity tab = (FormTabEntity) element;
                    // The first tab never opens a new group, so there is always at least one
                    // group. For example, tabs A, B(template), C, D(template) give [A], [B, C],
                    // [D], and an empty tab list gives one empty group.
                    if (current > 0 && tab.isEntriesTemplate()) {
                        // subList returns views on formTabs, not copies.
                        builder.add(index.formTabs.subList(fromIndex, current));
                        fromIndex = current;
                    }
                }
                List formTabs = index.formTabs;
                // The last group runs from the last split point to the end of the list.
                builder.add(formTabs.subList(fromIndex, formTabs.size()));
                return CollectionsKt.build(builder);
            }
            case 8: {
                // True unless there is exactly one group and its first tab has no label; an empty
                // form also gives false, because its single group is empty.
                boolean hasLabels = true;
                if (((List) this.owner.tabGroups.getValue()).size() == 1) {
                    List firstGroup = (List) CollectionsKt.firstOrNull((List) this.owner.tabGroups.getValue());
                    FormTabEntity firstTab;
                    String label;
                    if (firstGroup != null && (firstTab = (FormTabEntity) CollectionsKt.firstOrNull(firstGroup)) != null) {
                        label = firstTab.getLabel();
                    } else {
                        label = null;
                    }
                    if (label == null) {
                        hasLabels = false;
                    }
                }
                return hasLabels;
            }
            case 9: {
                // Column names of attributes whose inventory options set extraBarcode; attributes
                // without options are skipped.
                Iterable attributes = (Iterable) this.owner.attributes.getValue();
                Collection flagged = new ArrayList();
                Iterator iterator = attributes.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    InventoryOptions inventoryOptions = ((AttributeEntity) element).getInventoryOptions();
                    if (inventoryOptions != null && inventoryOptions.extraBarcode) {
                        flagged.add(element);
                    }
                }
                Iterable flaggedIterable = (List) flagged;
                Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(flaggedIterable, 10));
                Iterator it = flaggedIterable.iterator();
                while (it.hasNext()) {
                    AttributeEntity attribute = (AttributeEntity) it.next();
                    result.add(attribute.getColumnName());
                }
                return (List) result;
            }
            case 10: {
                // Same as case 9, but selects attributes whose inventory options set extraValue.
                Iterable attributes = (Iterable) this.owner.attributes.getValue();
                Collection flagged = new ArrayList();
                Iterator iterator = attributes.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    InventoryOptions inventoryOptions = ((AttributeEntity) element).getInventoryOptions();
                    if (inventoryOptions != null && inventoryOptions.extraValue) {
                        flagged.add(element);
                    }
                }
                Iterable flaggedIterable = (List) flagged;
                Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(flaggedIterable, 10));
                Iterator it = flaggedIterable.iterator();
                while (it.hasNext()) {
                    AttributeEntity attribute = (AttributeEntity) it.next();
                    result.add(attribute.getColumnName());
                }
                return (List) result;
            }
            case 11: {
                // Groups items by their column's name. Columns keep the order of their first
                // appearance and items keep their order inside each group; for example, items on
                // columns a, b, a give a to [item1, item3] and b to [item2].
                Iterable items = (List) this.owner.items.getValue();
                Map result = new LinkedHashMap();
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    FormTabItemEntity item = (FormTabItemEntity) element;
                    String columnName = item.getColumn().getColumnName();
                    Object group = result.get(columnName);
                    if (group == null) {
                        ArrayList arrayList = new ArrayList();
                        group = arrayList;
                        result.put(columnName, arrayList);
                    }
                    ((List) group).add(element);
                }
                return result;
            }
            case 12: {
                // Prefers the first barcode item whose search is multi-field; otherwise takes the
                // first barcode item, or null when there are none.
                Iterator iterator = ((List) this.owner.nonNullItems.getValue()).iterator();
                Object found;
                while (true) {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                    MobileBarcodeSearch search = ((FormTabItemEntity) found).getBarcodeSearch();
                    if (search != null && search.multiField) {
                        break;
                    }
                }
                FormTabItemEntity item = (FormTabItemEntity) found;
                if (item == null) {
                    return (FormTabItemEntity) CollectionsKt.firstOrNull((List) this.owner.nonNullItems.getValue());
                }
                return item;
            }
            case 13: {
                // Builds the map the same way as case 5, keyed by relation column name over the
                // relations list, which is already de-duplicated within each tab.
                Iterable relations = (List) this.owner.relations.getValue();
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(relations, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                Map result = new LinkedHashMap(capacity);
                for (Object relation : relations) {
                    result.put(((RelationEntity) relation).getColumnName(), relation);
                }
                return result;
            }
            default: {
                // Returns a set of the column names of attributes whose type is Time, so duplicate
                // names collapse into one entry.
                Iterable attributes = (Iterable) this.owner.attributes.getValue();
                Collection timeAttributes = new ArrayList();
                Iterator iterator = attributes.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (((AttributeEntity) element).getType2() == FieldType.Time) {
                        timeAttributes.add(element);
                    }
                }
                Iterable timeIterable = (List) timeAttributes;
                Collection columnNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(timeIterable, 10));
                Iterator it = timeIterable.iterator();
                while (it.hasNext()) {
                    AttributeEntity attribute = (AttributeEntity) it.next();
                    columnNames.add(attribute.getColumnName());
                }
                return CollectionsKt.toSet((List) columnNames);
            }
        }
    }
}
