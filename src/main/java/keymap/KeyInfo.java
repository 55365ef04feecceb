/*
 * Parcelable value for one recorded key: its hardware scan code and a key-code name that may be
 * null. writeToParcel writes the int and then the String, and CREATOR reads them back in that same
 * order, so the two must change together. equals and hashCode compare both fields, with a null
 * name hashing as 0.
 */
package keymap;

import android.os.Parcel;
import android.os.Parcelable;


public final class KeyInfo implements Parcelable {
    public final int scanCode;
    public final String keyName;
    public static final Parcelable.Creator<KeyInfo> CREATOR = new Parcelable.Creator<KeyInfo>() {
        @Override
        public KeyInfo createFromParcel(Parcel in) {
            return new KeyInfo(in.readInt(), in.readString());
        }

        @Override
        public KeyInfo[] newArray(int size) {
            return new KeyInfo[size];
        }
    };

    public KeyInfo(int scanCode, String keyName) {
        this.scanCode = scanCode;
        this.keyName = keyName;
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof KeyInfo)) return false;
        KeyInfo otherKey = (KeyInfo) other;
        if (this.scanCode != otherKey.scanCode) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.keyName, otherKey.keyName)) return false;
        return true;
    }

    public final int hashCode() {
        return this.scanCode * 31 + (this.keyName == null ? 0 : this.keyName.hashCode());
    }

    public final String toString() {
        return "KeyInfo(scanCode=" + this.scanCode + ", keyName=" + this.keyName + ")";
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // A null Parcel throws here, under the label "out", before anything is written.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dest, "out");
        dest.writeInt(this.scanCode);
        dest.writeString(this.keyName);
    }
}
