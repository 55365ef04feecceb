/*
 * Immutable value that identifies one join by six fields: its folder ids, the relation column or
 * dynamic relation number, the entry and side flags, and the parent's alias. equals and hashCode
 * compare every one of those fields, so two joins built the same way produce equal keys. toString
 * lists all six fields.
 */
package app.table;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class FolderTableModelJoinKey {
    /**
     * Compared by Set equality, so folder order and duplicates do not change the key.
     */
    public final Set<Integer> containedFolders;
    public final String joinColumn;
    /**
     * Null when the join follows a relation column instead of a dynamic relation; the null-aware
     * comparison in equals treats two nulls as equal.
     */
    public final Integer joinDynRelation;
    public final boolean joinFromEntry;
    public final boolean joinRightSide;
    public final String parentManagerAlias;

    public FolderTableModelJoinKey(Set<Integer> containedFolders, String joinColumn, Integer joinDynRelation, boolean joinFromEntry, boolean joinRightSide, String parentManagerAlias) {
        this.containedFolders = containedFolders;
        this.joinColumn = joinColumn;
        this.joinDynRelation = joinDynRelation;
        this.joinFromEntry = joinFromEntry;
        this.joinRightSide = joinRightSide;
        this.parentManagerAlias = parentManagerAlias;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut before the field-by-field checks.
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof FolderTableModelJoinKey)) {
            return false;
        }
        FolderTableModelJoinKey other = (FolderTableModelJoinKey) obj;
        if (!Intrinsics.areEqual(this.containedFolders, other.containedFolders)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.joinColumn, other.joinColumn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.joinDynRelation, other.joinDynRelation)) {
            return false;
        }
        if (this.joinFromEntry != other.joinFromEntry) {
            return false;
        }
        if (this.joinRightSide != other.joinRightSide) {
            return false;
        }
        if (!Intrinsics.areEqual(this.parentManagerAlias, other.parentManagerAlias)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain in the same field order that equals checks; a null column or
        // relation contributes 0.
        int result = this.containedFolders.hashCode() * 31;
        String str = this.joinColumn;
        int columnHash;
        if (str == null) {
            columnHash = 0;
        } else {
            columnHash = str.hashCode();
        }
        int withColumn = (result + columnHash) * 31;
        Integer num = this.joinDynRelation;
        int relationHash = 0;
        if (num != null) {
            relationHash = num.hashCode();
        }
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Example: with
        // withColumn+relationHash = 10, fromEntry true and rightSide false, the result is
        // ((10*31+1231)*31+1237)*31 = 49008*31 = 1519248.
        int withFlags = (((((withColumn + relationHash) * 31) + (this.joinFromEntry ? 1231 : 1237)) * 31) + (this.joinRightSide ? 1231 : 1237)) * 31;
        String alias = this.parentManagerAlias;
        // Unlike the column and relation, the alias is hashed without a null branch, so hashCode
        // requires it to be set.
        return withFlags + alias.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FolderTableModelJoinManagerJoinKey(containedFolders=");
        sb.append(this.containedFolders);
        sb.append(", joinColumn=");
        sb.append(this.joinColumn);
        sb.append(", joinDynRelation=");
        sb.append(this.joinDynRelation);
        sb.append(", joinFromEntry=");
        sb.append(this.joinFromEntry);
        sb.append(", joinRightSide=");
        sb.append(this.joinRightSide);
        sb.append(", parentManagerAlias=");
        sb.append(this.parentManagerAlias);
        sb.append(")");
        return sb.toString();
    }
}
