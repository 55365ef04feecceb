/*
 * Builds a map from each attribute kind's name to its singleton, keeping the listed order;
 * ExtendedAttributeParser's lazy lookup invokes it once, on first use.
 */
package cz.quamefen.heliosmobile.db.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/** Vytvoří mapu druhů rozšířených atributů podle jejich jména. */
public final class AttributeKindRegistry extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public static final AttributeKindRegistry INSTANCE = new AttributeKindRegistry(0);

    public AttributeKindRegistry(int arity) {
        super(arity);
    }

    @Override public Object invoke() {
        Iterable kinds = (Iterable) kotlin.collections.CollectionsKt.listOf(new AttributeKind[]{
                MobileDefaultType.INSTANCE,
                MobileLocationType.INSTANCE,
                MobileBarcodeType.INSTANCE,
                MobileBarcodeSearchType.INSTANCE,
                MobileValidationType.INSTANCE,
                MobileDefaultSortType.INSTANCE,
                MobileInventoryType.INSTANCE,
        });
        // Seven kinds yield a computed capacity under 16, so the floor of 16 applies and the map
        // holds every entry without resizing.
        int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(kinds, 10));
        int initialCapacity = capacity < 16 ? 16 : capacity;
        Map kindsByName = new LinkedHashMap<>(initialCapacity);

        // A later kind with an equal name would replace the earlier one, so names must stay
        // distinct for every kind to be reachable.
        for (Object item : kinds) {
            kindsByName.put(((AttributeKind) item).name, item);
        }

        return kindsByName;
    }
}
