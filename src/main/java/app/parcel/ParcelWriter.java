package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.CacheMap;

/**
 * Writes fields into a Parcel. Each field starts with a size int and an ID int. A field's size is
 * filled in only when the next field starts.
 */
public final class ParcelWriter extends ParcelBase {
    public final Parcel parcel;
    // the start position of the currently filled area
    public final int startPosition;
    // the end position of the currently filled area
    public final int endPosition;
    // prefix of this parcel; each child parcel adds two spaces
    public final String indent;

    // a map from field ID to the position of the field header in the Parcel
    public final SparseIntArray offsets = new SparseIntArray();
    // ID of the last field whose header was written so far
    public int lastFieldId = -1;

    // the position of the header of the current field
    public int currentPosition;
    // the ID of the current field
    public int currentFieldId = -1;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(), new CacheMap(), new CacheMap());
    }

    public ParcelWriter(Parcel parcel, int startPosition, int endPosition, String indent,
            CacheMap firstCache, CacheMap secondCache, CacheMap thirdCache) {
        super(firstCache, secondCache, thirdCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.currentPosition = startPosition;
        this.indent = indent;
    }

    @Override
    public final ParcelWriter createChildParcel() {
        final Parcel parcel = this.parcel;
        final int startPosition = parcel.dataPosition();
        // A child ends where the current field ends. Before any field header has been read, it
        // ends where the parent ends.
        final int endPosition = currentPosition == this.startPosition ? this.endPosition : currentPosition;
        final String indent = this.indent + "  ";
        return new ParcelWriter(parcel, startPosition, endPosition, indent, firstCache, secondCache, thirdCache);
    }

    @Override
    public final boolean hasField(int fieldNumber) {
        // Walks the field headers forward until the ID matches or a greater ID is passed. IDs
        // compare as decimal strings, so "10" sorts before "9" and a search for 9 reads past field
        // 10.
        while (currentPosition < endPosition) {
            if (currentFieldId == fieldNumber) {
                return true;
            } else if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldNumber)) > 0) {
                return false;
            }
            final int currentPosition = this.currentPosition;
            final Parcel parcel = this.parcel;
            parcel.setDataPosition(currentPosition);
            final int fieldSize = parcel.readInt();
            currentFieldId = parcel.readInt();
            // The stored size runs from the header start, so adding it lands on the next header.
            this.currentPosition += fieldSize;
        }
        return currentFieldId == fieldNumber;
    }

    @Override
    public final void startField(int fieldNumber) {
        // Patches the previous field's size placeholder with the distance from its header to here,
        // then returns to the write position. The newest field keeps size 0 until a later call.
        if (lastFieldId >= 0) {
            final int position = offsets.get(lastFieldId);
            final int endPosition = parcel.dataPosition();
            parcel.setDataPosition(position);
            parcel.writeInt(endPosition - position);
            parcel.setDataPosition(endPosition);
        }
        lastFieldId = fieldNumber;
        offsets.put(fieldNumber, parcel.dataPosition());
        // This is the size placeholder that the next startField call overwrites.
        parcel.writeInt(0);
        parcel.writeInt(fieldNumber);
    }
}
