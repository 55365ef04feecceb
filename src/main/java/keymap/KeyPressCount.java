package keymap;

import android.os.Parcel;
import android.os.Parcelable;

import v1.j_2;

/**
 * count is mutable and is updated in place by LongPressKeyListener. The parcel form is a single
 * int.
 */
public final class KeyPressCount implements Parcelable {
    public int count;
    public static final Parcelable.Creator<KeyPressCount> CREATOR = new j_2(10);

    public KeyPressCount(int count) {
        this.count = count;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        f5.g.f(dest, "out");
        dest.writeInt(this.count);
    }
}
