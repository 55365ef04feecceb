/*
 * Asks the terminal app to void a sale: fillRequest marks the request as a void and names the id
 * of the original sale. It can be passed as a Parcel, written by writeToParcel and rebuilt by
 * CREATOR.
 */
package app.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import app.datastore.RecordId;

import cn.nexgo.smartconnect.model.TransactionRequestV2Entity;

/** The void of an earlier sale, named by the terminal app's id of that sale. */
public final class VoidRequest extends TransactionRequest {
    public static final Parcelable.Creator<VoidRequest> CREATOR = new Parcelable.Creator<VoidRequest>() {
        @Override
        public VoidRequest createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes, the record first and then the sale id;
            // changing the order on one side alone misreads the parcel.
            return new VoidRequest((RecordId) in.readParcelable(RecordId.class.getClassLoader()), in.readString());
        }

        @Override
        public VoidRequest[] newArray(int size) {
            return new VoidRequest[size];
        }
    };

    public final String saleTransactionId;

    public VoidRequest(RecordId originRecord, String saleTransactionId) {
        super(originRecord);
        this.saleTransactionId = saleTransactionId;
    }

    @Override
    public void fillRequest(TransactionRequestV2Entity request) {
        // Only the type and the original id are set here; every other field of the entity stays as
        // the caller left it.
        request.setType(TransactionRequestV2Entity.TYPE_VOID);
        request.setOriginalTransactionID(saleTransactionId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originRecord, flags);
        dest.writeString(saleTransactionId);
    }

    @Override
    public String toString() {
        return "VoidRequest(" + originRecord + ", " + saleTransactionId + ")";
    }
}
