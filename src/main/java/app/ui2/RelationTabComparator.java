/*
 * Sorts RelationTabEntity objects through one shared RowComparator, built once when the class
 * loads. That RowComparator wraps an EntityComparator of kind 0, which compares tab orders with a
 * SortComparator, together with the value 3 and the default locale's Collator.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;

import java.text.Collator;
import java.util.Comparator;

import app.table.RowComparator;
import app.table.SortComparator;

public final class RelationTabComparator implements Comparator {
    public static final RelationTabComparator INSTANCE = new RelationTabComparator();
    public static final RowComparator collatorComparator;

    static {
        Collator instance = Collator.getInstance();
        SortComparator sortComparator = new SortComparator();
        EntityComparator entityComparator = new EntityComparator(sortComparator);
        // Throws if the platform returns no Collator, so the failure surfaces at class load rather
        // than on the first comparison.
        Intrinsics.checkNotNullExpressionValue(instance, "collator");
        collatorComparator = new RowComparator(entityComparator, 3, instance);
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        RelationTabEntity relationTabEntity = (RelationTabEntity) obj;
        RelationTabEntity relationTabEntity2 = (RelationTabEntity) obj2;
        return collatorComparator.compare(relationTabEntity, relationTabEntity2);
    }
}
