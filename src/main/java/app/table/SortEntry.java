/*
 * Holds one column's sort setting, made of its row index, direction and rank; entries order by
 * rank and go into a Parcel as three ints.
 */
package app.table;

import android.os.Parcel;
import android.os.Parcelable;

import grid.SortDirection;
import app.parcel.ParcelCreator;

public final class SortEntry implements Comparable, Parcelable
{
    public static final Creator<SortEntry> CREATOR = new ParcelCreator(5);
    public final int index;
    public final SortDirection sortType;
    public final int rank;

    @Override
    public final int describeContents()
    {
        return 0;
    }

    public SortEntry(int ix, SortDirection type, int rank)
    {
        this.index = ix;
        this.sortType = type;
        this.rank = rank;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.index);
        SortDirection type = this.sortType;
        // A null direction is written as -1, which no ordinal uses; the Parcel constructor maps -1
        // back to null.
        parcel.writeInt(type == null?-1:type.ordinal());
        parcel.writeInt(this.rank);
    }

    @Override
    public final int compareTo(Object o)
    {
        SortEntry other = (SortEntry)o;
        // Lower rank sorts first, and equal ranks compare as equal.
        return this.rank - other.rank;
    }

    public SortEntry(Parcel parcel)
    {
        // Fields are read in the order writeToParcel writes them: index, direction ordinal, rank.
        this.index = parcel.readInt();
        int so = parcel.readInt();
        this.sortType = so == -1?null:SortDirection.values()[so];
        this.rank = parcel.readInt();
    }
}
