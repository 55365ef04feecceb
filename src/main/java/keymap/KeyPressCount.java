/*
 * Mutable Parcelable counter. LongPressKeyListener keeps one per scan code and raises count in
 * place, so its map entry never needs replacing. Parcelling writes and reads a single int.
 */
package keymap;

import android.os.Parcel;
import android.os.Parcelable;


public final class KeyPressCount implements Parcelable {
    /**
     * Not final, because the listener increments it after the object is stored in its map.
     */
    public int count;
    public static final Parcelable.Creator<KeyPressCount> CREATOR = new Parcelable.Creator<KeyPressCount>() {
        @Override
        public KeyPressCount createFromParcel(Parcel in) {
            return new KeyPressCount(in.readInt());
        }

        @Override
        public KeyPressCount[] newArray(int size) {
            return new KeyPressCount[size];
        }
    };

    public KeyPressCount(int count) {
        this.count = count;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dest, "out");
        dest.writeInt(this.count);
    }
}
