/*
 * Keeps the column sort entries and a snapshot list, plus a flag telling whether entries is
 * already in rank order, so sorting runs at most once between changes.
 */
package app.table;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

import java.util.ArrayList;
import java.util.Collections;

public final class SortList implements Parcelable
{
    public static final Creator<SortList> CREATOR = new ParcelCreator(4);
    public ArrayList entries;
    public ArrayList snapshot;
    public boolean sorted;

    @Override
    public final int describeContents()
    {
        return 0;
    }

    public final ArrayList getSortedEntries()
    {
        // Lists of zero or one entry are returned as they are, without setting the flag. Code that
        // adds to entries must clear sorted, or a new entry stays out of order.
        if(this.entries.size() > 1 && !this.sorted)
        {
            Collections.sort(this.entries);
            this.sorted = true;
        }

        return this.entries;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // Written in this order: entries, snapshot, then the flag as one byte.
        parcel.writeTypedList(this.entries);
        parcel.writeTypedList(this.snapshot);
        parcel.writeByte((byte)(this.sorted?1:0));
    }
}
