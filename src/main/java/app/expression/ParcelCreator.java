/*
 * Parcelable.Creator shared by three classes, with type choosing which one. Type 0 builds an
 * Expression by re-parsing its source string, 1 builds a TabBinding and any other value builds a
 * SourceMode. newArray follows the same mapping, so arrays match the created elements.
 */
package app.expression;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    public final int type;

    public ParcelCreator(int i) {
        this.type = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                return new Expression(parcel.readString());
            case 1:
                return new TabBinding(parcel);
            default:
                return new SourceMode(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new Expression[size];
            case 1:
                return new TabBinding[size];
            default:
                return new SourceMode[size];
        }
    }
}
