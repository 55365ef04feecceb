/*
 * Orders two kinds of entities, chosen by the kind field that each constructor fixes. Kind 0
 * compares RelationTabEntity orders through a supplied SortComparator. Kind 1 sorts
 * DynRelationEntity records by order, then by whether a signature is present, then by a
 * locale-aware comparison of their labels.
 */
package app.ui2;

import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;

import com.google.common.collect.ComparisonChain;

import java.text.Collator;
import java.util.Comparator;

import app.table.SortComparator;

public final class EntityComparator implements Comparator {
    public final int kind;
    public final Comparator comparator;

    /**
     * Kind 1, using the default locale's Collator, which the compare branch casts back to Collator
     * for the label step.
     */
    public EntityComparator() {
        this.kind = 1;
        this.comparator = Collator.getInstance();
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        boolean rightHasOrder;
        switch (this.kind) {
            case 0:
                Integer leftOrder = ((RelationTabEntity) obj).getOrder();
                Integer rightOrder = ((RelationTabEntity) obj2).getOrder();
                return this.comparator.compare(leftOrder, rightOrder);
            default:
                DynRelationEntity dynRelationEntity = (DynRelationEntity) obj;
                DynRelationEntity dynRelationEntity2 = (DynRelationEntity) obj2;
                // Example: orders 0 and 5 put 5 first, and orders 2 and 5 put 2 first. With equal
                // orders, a null signature sorts before a non-null one, and only then do the
                // labels decide.
                boolean leftHasOrder = dynRelationEntity.getOrder() != 0;
                boolean nonNull = true;
                if (dynRelationEntity2.getOrder() != 0) {
                    rightHasOrder = true;
                } else {
                    rightHasOrder = false;
                }
                // Entries with a non-zero order sort first
                return ComparisonChain.start().compareTrueFirst(leftHasOrder, rightHasOrder).compare(dynRelationEntity.getOrder(), dynRelationEntity2.getOrder()).compareFalseFirst(dynRelationEntity.getSignature() != null, dynRelationEntity2.getSignature() == null ? false : nonNull).compare(dynRelationEntity.getLabel2(), dynRelationEntity2.getLabel2(), (Collator) this.comparator).result();
        }
    }

    /**
     * Kind 0: the whole comparison is handed to the given comparator, applied to the two Integer
     * orders.
     */
    public EntityComparator(SortComparator sortComparator) {
        this.kind = 0;
        this.comparator = sortComparator;
    }
}
