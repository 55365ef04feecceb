/*
 * Parcelable carrier of an order item's identity, price data and quantities, passed to
 * ItemEntryFragment under PARAMS. The constructor fixes the identity and price fields. quantity,
 * maxQuantity, secondQuantity, manyMode, note and editable start at their defaults and are
 * assigned directly.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import app.datastore.RecordId;

/**
 * Parametry pro zobrazení položky zakázky v dialozích.
 */
public final class EntryParams implements Parcelable {

    public final RecordId item;
    public final int folderId;
    public final Double price;
    public final double vatRate;
    public final String label;
    public int quantity;
    public Integer maxQuantity;
    public int secondQuantity;
    public boolean manyMode;
    public String note;
    public boolean editable;

    public EntryParams(RecordId item, int folderId, Double price, double vatRate, String label) {
        this.item = item;
        this.folderId = folderId;
        this.price = price;
        this.vatRate = vatRate;
        this.label = label;
    }

    //<editor-fold desc="Parcelable">
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; a field
        // added on one side only shifts every later value.
        dest.writeParcelable(item, flags);
        dest.writeInt(folderId);
        // price and maxQuantity are boxed and written as Serializable, so a null survives the
        // round trip.
        dest.writeSerializable(price);
        dest.writeDouble(vatRate);
        dest.writeString(label);
        dest.writeInt(quantity);
        dest.writeSerializable(maxQuantity);
        dest.writeInt(secondQuantity);
        // Booleans are stored as one byte, 1 for true, and read back as true for any nonzero byte.
        dest.writeByte((byte) (manyMode ? 1 : 0));
        dest.writeString(note);
        dest.writeByte((byte) (editable ? 1 : 0));
    }

    public EntryParams(Parcel in) {
        item = in.readParcelable(RecordId.class.getClassLoader());
        folderId = in.readInt();
        price = (Double) in.readSerializable();
        vatRate = in.readDouble();
        label = in.readString();
        quantity = in.readInt();
        maxQuantity = (Integer) in.readSerializable();
        secondQuantity = in.readInt();
        manyMode = in.readByte() != 0;
        note = in.readString();
        editable = in.readByte() != 0;
    }

    /**
     * Parcel and Bundle use CREATOR to rebuild the object, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<EntryParams> CREATOR = new Parcelable.Creator<EntryParams>() {
        @Override
        public EntryParams createFromParcel(Parcel source) {
            return new EntryParams(source);
        }

        @Override
        public EntryParams[] newArray(int size) {
            return new EntryParams[size];
        }
    };
    //</editor-fold>
}
