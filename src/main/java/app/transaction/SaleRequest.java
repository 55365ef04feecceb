/*
 * Describes a card sale that can travel in a Parcel with the record it came from and fills the
 * terminal request with its type, amount and reference. It lets a transaction's request survive
 * the activity's saved state.
 */
package app.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import app.datastore.RecordId;

import cn.nexgo.smartconnect.model.TransactionRequestV2Entity;

/** A card sale of an amount, with the name of the order it pays (or null). */
public final class SaleRequest extends TransactionRequest {
    public static final Parcelable.Creator<SaleRequest> CREATOR = new Parcelable.Creator<SaleRequest>() {
        @Override
        public SaleRequest createFromParcel(Parcel in) {
            // The values are read in the order writeToParcel writes them: record, order name,
            // amount. Changing one order without the other breaks restoring.
            return new SaleRequest((RecordId) in.readParcelable(RecordId.class.getClassLoader()), in.readString(), in.readDouble());
        }

        @Override
        public SaleRequest[] newArray(int size) {
            return new SaleRequest[size];
        }
    };

    public final String orderName;
    public final double amount;

    public SaleRequest(RecordId originRecord, String orderName, double amount) {
        super(originRecord);
        this.orderName = orderName;
        this.amount = amount;
    }

    @Override
    public void fillRequest(TransactionRequestV2Entity request) {
        // The type must be set so the terminal app treats this request as a sale.
        request.setType(TransactionRequestV2Entity.TYPE_SALE);
        request.setAmount(amount);
        // The order name becomes the reference and may be null.
        request.setReference(orderName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originRecord, flags);
        dest.writeString(orderName);
        dest.writeDouble(amount);
    }

    @Override
    public String toString() {
        return "SaleRequest(" + originRecord + ", " + orderName + ", " + amount + ")";
    }
}
