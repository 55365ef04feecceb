/*
 * Carries one scanned value plus string key/value extras and moves them through an Android Parcel.
 * writeToParcel writes the value, then the entry count, then alternating key and value strings.
 * The Parcel constructor reads them back in exactly that order, so both sides must change
 * together. A null extras map is written as count 0 and comes back as an empty map rather than
 * null.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ScanResult implements Parcelable {
    public static final Parcelable.Creator<ScanResult> CREATOR = new ParcelCreator(14);
    public final String value;
    public final Map extras;

    public ScanResult(Parcel p) {
        this.value = p.readString();
        int size = p.readInt();
        Map readExtras = new HashMap(size);

        for (int i = 0; i < size; ++i) {
            String key = p.readString();
            String value = p.readString();
            readExtras.put(key, value);
        }

        this.extras = readExtras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.value);
        Map extraMap = this.extras;
        if (extraMap != null) {
            p.writeInt(extraMap.size());

            for (Map.Entry entry : ((Set<Map.Entry>) extraMap.entrySet())) {
                p.writeString((String) entry.getKey());
                p.writeString((String) entry.getValue());
            }
        } else {
            p.writeInt(0);
        }
    }

    public ScanResult(String value, HashMap extras) {
        this.value = value;
        this.extras = extras;
    }
}
