package cz.quamefen.heliosmobile.db.entities;

/**
 * Párování přímého a zpětného vztahu nad stejnou vazbou.
 */
public final class RelationPair {

    public final int id;

    public final boolean special;

    public final boolean required;

    public DynRelationEntity reverseRelation;
    public DynRelationEntity directRelation;

    /**
     * The first relation fixes id, the entries side and the signature requirement for the whole pair. A right-side relation
     * fills the reverse slot and any other fills the direct slot. The other slot stays null until
     * it is assigned from outside.
     */
    public RelationPair(DynRelationEntity first) {
        id = first.getHegId();
        special = first.isEntriesRelation();
        required = first.getSignature() != null;

        if (first.isRightSide()) {
            reverseRelation = first;
        } else {
            directRelation = first;
        }
    }

    /**
     * Returns null only when neither side yields a condition.
     */
    public String createCondition(boolean knownSide) {
        String fromDirect = directRelation != null ? directRelation.buildDynCondition(knownSide) : null;
        String fromReverse = reverseRelation != null ? reverseRelation.buildDynCondition(knownSide) : null;
        // Přednost má přímý vztah, zpětný slouží jako náhrada.
        return fromDirect == null ? fromReverse : fromDirect;
    }

    public boolean hasBoth() {
        return directRelation != null && reverseRelation != null;
    }

    public boolean hasDirect() {
        return directRelation != null;
    }

    public boolean hasReverse() {
        return reverseRelation != null;
    }
}
