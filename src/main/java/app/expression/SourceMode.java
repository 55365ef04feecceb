/*
 * Carries its values across a Parcel: writeToParcel writes the barcode and the Parcel constructor
 * reads it back, so the two must stay in the same order.
 */
package app.expression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * System values of one evaluation (the scanned barcode), read by #name references of RelationParams
 * expressions.
 */
public final class SourceMode implements Parcelable {
    public static final Parcelable.Creator<SourceMode> CREATOR = new ParcelCreator(2);
    public final String barcode;

    public SourceMode(String barcode) {
        this.barcode = barcode;
    }

    public SourceMode(Parcel in) {
        // Reads the single string written by writeToParcel; a null barcode round-trips as null,
        // and any new field must be written and read at the same position.
        this.barcode = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.barcode);
    }
}
