/*
 * A RecordId whose value is a separately set position. getValue returns that position, and
 * equality and hashing combine it with the folder mode and the non-subclass id.
 */
package app.datastore;

/**
 * Record id that also carries a position
 */
public final class NodeKey extends RecordId {
    public int position;

    @Override
    public final int getValue() {
        return position;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o == null) {
            return false;
        } else {
            RecordId other;
            try {
                // Any RecordId is compared, not only a NodeKey, using the other object's getValue;
                // any other type is unequal.
                other = (RecordId)o;
            } catch (ClassCastException e) {
                return false;
            }

            return this.folderMode != other.folderMode?false:
                    this.getNonsubClassId() != other.getNonsubClassId()?false:
                            this.position != other.getValue() ?false:true;
        }
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        // Example: with folderMode true, hash starts at 1231 + 31 = 1262, is multiplied by 31 and
        // added to the class id, then multiplied by 31 and added to the position.
        int hash = (this.folderMode ? 1231 : 1237) + prime;
        hash = hash * prime + this.getNonsubClassId();
        return hash * prime + this.position;
    }

    /**
     * The position is not set here and stays 0 until a caller assigns it.
     */
    public NodeKey(int value, int recordId, boolean folderMode) {
        super(value, recordId, folderMode);
    }
}
