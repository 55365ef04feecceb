package app.gms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a Play services logging request (not served by any registry): the parcelable
 * payload of one log call.
 */
public final class RequestPayload implements Parcelable {
    public final byte[] data;

    public RequestPayload(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }
}
