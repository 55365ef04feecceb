/*
 * Caches the values an inventory row is sorted by and compares them: room label first, using the
 * owner controller's collator, then room number, then the found flag in descending order, then the
 * check code.
 */
package app.invoice;

import com.google.common.collect.ComparisonChain;
import app.datastore.Record;
import app.datastore.RecordId;

public final class EntrySortKey implements Comparable<EntrySortKey> {

    public final InventoryEntry owner;
    public final String roomLabel;
    public final int roomOrder;
    public final String foundFlag;
    public final String checkCode;

    /**
     * Values are read from context, while owner only supplies the collator; InventoryEntry passes
     * itself as both.
     */
    public EntrySortKey(InventoryEntry owner, InventoryEntry context) {
        this.owner = owner;

        RecordId room = context.getLocation(true);
        int number;
        String label;
        // A missing room gives an empty label and order 0.
        if(room == null) {
            label = "";
            number = 0;
        } else {
            label = InventoryFragment.describeLocation(room);
            number = room.getValue();
        }
        this.roomLabel = label;
        this.roomOrder = number;

        Record row = context.row;
        String checked = row.getString("nalezen");
        // A null found flag is treated as X.
        if(checked == null) checked = "X";
        this.foundFlag = checked;

        RecordId location = context.getPlace();
        String place = location != null ? ItemSource.getItemLabel(location).code : null;
        // The check code is the label code of the linked piece or asset, else the ck_inv field,
        // else an empty string.
        if(place == null) place = row.getString(InventoryFragment.INVENTARY_PLACE_FIELD);
        this.checkCode = place != null ? place : "";
    }

    @Override
    public final int compareTo(EntrySortKey that) {
        // Only the found flag is compared with its arguments swapped, so a row flagged X sorts
        // before one with an empty flag.
        return ComparisonChain.start().compare(this.roomLabel, that.roomLabel, this.owner.controller.collator) //
                .compare(this.roomOrder, that.roomOrder) //
                .compare(that.foundFlag, this.foundFlag) //
                .compare(this.checkCode, that.checkCode) //
                .result();
    }

}
