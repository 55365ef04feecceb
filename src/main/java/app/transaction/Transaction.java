/*
 * Holds a card transaction's request, step and registration id, and writes all three to a Parcel
 * so CardPaymentsProcessor can continue after the activity is recreated. The step and id change as
 * the terminal app answers.
 */
package app.transaction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card transaction of CardPaymentsProcessor: its request, its step and the id that the
 * terminal app gave it on registration. Kept in the activity's saved state.
 */
public final class Transaction implements Parcelable {
    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            Transaction transaction = new Transaction((TransactionRequest) in.readParcelable(Transaction.class.getClassLoader()));
            // The step is stored by its constant name. Renaming a TransactionState constant makes
            // restoring a saved transaction throw.
            transaction.state = TransactionState.valueOf(in.readString());
            transaction.transactionId = in.readString();
            return transaction;
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public final TransactionRequest request;
    /**
     * A new transaction starts as Draft. Registration moves it to Registered.
     */
    public TransactionState state = TransactionState.Draft;
    /**
     * Null until the terminal app answers the registration.
     */
    public String transactionId;

    public Transaction(TransactionRequest request) {
        this.request = request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The request is written first, because createFromParcel must read it before the step and
        // id.
        dest.writeParcelable(request, flags);
        dest.writeString(state.name());
        dest.writeString(transactionId);
    }

    @Override
    public String toString() {
        return "Transaction(" + request + ", " + state + ", " + transactionId + ")";
    }
}
