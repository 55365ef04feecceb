/*
 * Immutable, parcelable value of a location filter: a center point, a radius in meters, and a
 * deviceLocation flag. equals, hashCode and toString cover only those three fields. The lazily
 * built bounds value is left out of all of them and is not written to the parcel.
 */
package app.filter2;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import app.dialog.ParcelCreatorFactory;
import app.table.FactoryLambda;

public final class LocationFilterValue implements Parcelable {

    /**
     * Instances are read back by this shared factory. The read order must match writeToParcel:
     * center, then radius, then the flag as an int.
     */
    public static final Creator<LocationFilterValue> CREATOR =
        new ParcelCreatorFactory(21);

    public final LatLng centerLocation;
    public final double radiusMeters;
    public final boolean deviceLocation;

    /**
     * Computed on first access through FactoryLambda(8, this), then reused for the life of this
     * instance. It is not parcelled, so a restored copy rebuilds it.
     */
    public final kotlin.Lazy bounds = kotlin.LazyKt.lazy(new FactoryLambda(8, this));

    public LocationFilterValue(LatLng centerLocation, double radiusMeters, boolean deviceLocation) {
        this.centerLocation = centerLocation;
        this.radiusMeters = radiusMeters;
        this.deviceLocation = deviceLocation;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(centerLocation, flags);
        out.writeDouble(radiusMeters);
        // A boolean is stored as 1 or 0 because the flag is written with writeInt.
        out.writeInt(deviceLocation ? 1 : 0);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof LocationFilterValue)) {
            return false;
        }

        LocationFilterValue that = (LocationFilterValue) other;
        // Intrinsics.areEqual treats two null centers as equal, and otherwise delegates to
        // LatLng.equals.
        if (!Intrinsics.areEqual(centerLocation, that.centerLocation)) {
            return false;
        }

        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
        // This keeps equals consistent with Double.hashCode.
        if (Double.compare(radiusMeters, that.radiusMeters) != 0) {
            return false;
        }

        return deviceLocation == that.deviceLocation;
    }

    public int hashCode() {
        int result = centerLocation.hashCode();
        result = result * 31 + Double.hashCode(radiusMeters);
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = 31 * result + (deviceLocation ? 1231 : 1237);
        return result;
    }

    @Override
    public String toString() {
        return "FilterValue(centerLocation=" + centerLocation + ", radiusMeters=" + radiusMeters + ", deviceLocation=" + deviceLocation + ")";
    }
}
