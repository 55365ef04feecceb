/*
 * One Parcelable.Creator shared by many parcelable classes, with the class picked by the kind
 * given at construction. createFromParcel and newArray switch on the same kind values, so a new
 * class needs a case in both, and any other kind throws IllegalArgumentException. Most kinds hand
 * the parcel to a Parcel constructor of the class, while kinds 0, 4, 8, 18 and 20 read their
 * fields here and must follow that class's write order exactly.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.barcode.ScanResult;
import app.datastore.RecordId;
import app.datastore.RelationAction;
import app.datastore.TextAction;
import app.expression.Expression;
import app.expression.SourceMode;
import app.expression.TabBinding;
import app.filter.ColumnCondition;
import app.filter.MatchMode;
import app.filter.RawCondition;
import app.filter.SparseCondition;
import app.table.SortEntry;
import app.table.SortList;
import app.view.util.TimingSnapshot;

import signature.Resolution;

/**
 * The Parcelable creator of the app's parcelable classes, one kind per class; each kind reads the
 * fields in the order that class's writeToParcel writes them.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Fixed for the creator's life; the same value selects both the object that is built and its
     * array type.
     */
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 0:
                // One string is the whole parcel for this kind.
                return new Expression(in.readString());
            case 1:
                return new TabBinding(in);
            case 2:
                return new SourceMode(in);
            case 4: {
                // Fields are set after the no-argument constructor, in write order: entries, then
                // snapshot, then the sorted flag as one byte where any nonzero value means true.
                SortList list = new SortList();
                list.entries = in.createTypedArrayList(SortEntry.CREATOR);
                list.snapshot = in.createTypedArrayList(SortEntry.CREATOR);
                list.sorted = in.readByte() != 0;
                return list;
            }
            case 5:
                return new SortEntry(in);
            case 8: {
                // The two longs are read in write order, and holding the first in a local keeps
                // that order plain to see.
                long wallTimeMicros = in.readLong();
                return new TimingSnapshot(wallTimeMicros, in.readLong());
            }
            case 12:
                return new Resolution(in);
            case 14:
                return new ScanResult(in);
            case 18: {
                // Columns come first, then the MatchMode as its enum name (valueOf throws
                // IllegalArgumentException for a name it does not know), then the value string.
                java.util.ArrayList columns = in.createStringArrayList();
                MatchMode operation = MatchMode.valueOf(in.readString());
                return new ColumnCondition(columns, operation, in.readString());
            }
            case 19:
                return new SparseCondition(in);
            case 20:
                return new RawCondition(in.readString());
            case 21:
                return new RelationAction(in);
            case 22:
                return new TextAction(in);
            case 23:
                return new RecordId(in);
            default:
                throw new IllegalArgumentException("Unknown parcel kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Must mirror the cases of createFromParcel, so each array holds the class that
        // createFromParcel builds for the same kind.
        switch (kind) {
            case 0:
                return new Expression[size];
            case 1:
                return new TabBinding[size];
            case 2:
                return new SourceMode[size];
            case 4:
                return new SortList[size];
            case 5:
                return new SortEntry[size];
            case 8:
                return new TimingSnapshot[size];
            case 12:
                return new Resolution[size];
            case 14:
                return new ScanResult[size];
            case 18:
                return new ColumnCondition[size];
            case 19:
                return new SparseCondition[size];
            case 20:
                return new RawCondition[size];
            case 21:
                return new RelationAction[size];
            case 22:
                return new TextAction[size];
            case 23:
                return new RecordId[size];
            default:
                throw new IllegalArgumentException("Unknown parcel kind " + kind);
        }
    }
}
