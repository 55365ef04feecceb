/*
 * Holds a signature's width and height, built from a parcel, a "WIDTHxHEIGHT" string, server data,
 * or the 800x480 default; toString writes back the string form that the string constructor reads.
 */
package signature;

import android.os.Parcel;
import android.os.Parcelable;

import cz.quamefen.heliosmobile.soap.datacontract.SignatureDefinitionData;

import app.parcel.ParcelCreator;

/**
 * Resolution of a signature.
 *
 */
public final class Resolution implements Parcelable {

    public final int height;
    public final int width;

    public static final Parcelable.Creator<Resolution> CREATOR = new ParcelCreator(12);

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        // Width is written before height, and the parcel constructor reads them in the same order;
        // changing one order without the other swaps the dimensions.
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /** Parcelable constructor */
    public Resolution(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    public Resolution() {
        width = 800;
        height = 480;
    }

    public Resolution(final String serialization) {
        // "1024x768" gives width 1024 and height 768; a string without 'x' fails with an index
        // exception, and non-numeric parts fail with NumberFormatException.
        final String[] dimensions = serialization.split("x", -1);

        width = Integer.parseInt(dimensions[0]);
        height = Integer.parseInt(dimensions[1]);
    }

    public Resolution(final SignatureDefinitionData.ResolutionData data) {
        width = data.getWidth();
        height = data.getHeight();
    }

    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
