package app.table;

import app.base.BaseFragment;
import app.cell.CachedValue;
import app.cursor.NamedRecordCursor;
import app.cursor.RecordCursor;
import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.sync.FolderStats;
import app.receipt.data.TaxLine;

import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.io.File;
import java.util.Comparator;

/**
 * Holds many unrelated comparisons, one per kind, for table values, byte arrays, record ids,
 * files, cursors, tax lines, records, entities, folders and statistics. Any unlisted kind compares
 * Doubles, like kind 1. Kinds 0 to 2 are the ones the table sort uses for column values.
 */
public final class ValueComparator implements Comparator {

    public final int kind;

    public ValueComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((CachedValue) obj).compareTo((CachedValue) obj2);
            case 1:
                return Double.compare((Double) obj, (Double) obj2);
            case 2:
                // Both Integers are widened to double, so the comparison has no subtraction to
                // overflow.
                return Double.compare(((Integer) obj).intValue(), ((Integer) obj2).intValue());
            case 3:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                // A shorter array sorts first whatever its content. Equal lengths compare the
                // first differing signed byte, so [1,2] against [1,-3] gives 2-(-3)=5.
                if (bArr.length != bArr2.length) {
                    return bArr.length - bArr2.length;
                }
                for (int i = 0; i < bArr.length; i++) {
                    byte b = bArr[i];
                    byte b2 = bArr2[i];
                    if (b != b2) {
                        return b - b2;
                    }
                }
                return 0;
            case 4:
                RecordId recordId = (RecordId) obj;
                RecordId recordId2 = (RecordId) obj2;
                int value = recordId.getValue();
                long j = value;
                // Negative ids are shifted up by Long.MAX_VALUE, so they sort after every
                // non-negative id. For example, 5 against -1 compares 5 with Long.MAX_VALUE-1 and
                // returns -1.
                if (value < 0) {
                    j = j + Long.MAX_VALUE;
                }
                int value2 = recordId2.getValue();
                long j2 = value2;
                if (value2 < 0) {
                    j2 = j2 + Long.MAX_VALUE;
                }
                if (j < j2) {
                    return -1;
                }
                return j == j2 ? 0 : 1;
            case 5:
                // The arguments are swapped, so the newest file comes first.
                return Long.compare(((File) obj2).lastModified(), ((File) obj).lastModified());
            case 6:
                RecordCursor recordCursor = (RecordCursor) obj;
                RecordCursor recordCursor2 = (RecordCursor) obj2;
                return ((NamedRecordCursor) recordCursor).name.compareTo(((NamedRecordCursor) recordCursor2).name);
            case 7:
                // The swapped arguments give names in descending order.
                return ((File) obj2).getName().compareTo(((File) obj).getName());
            case 8:
                int i2 = BaseFragment.prefixLength;
                // Only the first BaseFragment.prefixLength characters are compared. A shorter name
                // makes substring throw.
                return ((File) obj).getName().substring(0, i2).compareTo(((File) obj2).getName().substring(0, i2));
            case 9:
                // The swapped arguments put the largest amount first.
                return Double.compare(((TaxLine) obj2).amount, ((TaxLine) obj).amount);
            case 10:
                Record record = (RecordRow) obj;
                Record record2 = (RecordRow) obj2;
                // A lower priority sorts first. getInteger must return non-null for both records.
                return record.getInteger("priorita").intValue() - record2.getInteger("priorita").intValue();
            case 11:
                InitializeEntity initializeEntity = (InitializeEntity) obj;
                InitializeEntity initializeEntity2 = (InitializeEntity) obj2;
                if (initializeEntity == null || initializeEntity2 == null) {
                    // Any null element fails the sort with a NullPointerException. Non-null
                    // entities compare by toString, ignoring case.
                    throw new NullPointerException("V kolekci Inicializací z lokální db se vyskytuje null.");
                } else {
                    return initializeEntity.toString().compareToIgnoreCase(initializeEntity2.toString());
                }
            case 12:
                VisibleFolderEntity visibleFolderEntity = (VisibleFolderEntity) obj;
                VisibleFolderEntity visibleFolderEntity2 = (VisibleFolderEntity) obj2;
                boolean sortedLast = visibleFolderEntity.getFolder().isPlaceholder();
                boolean sortedLast2 = visibleFolderEntity2.getFolder().isPlaceholder();
                // folders flagged to sort last go after the others, then by sort order
                int compare = (sortedLast || sortedLast2) ? sortedLast2 != sortedLast ? sortedLast ? 1 : -1 : 0 : 0;
                // Placeholder folders go after the rest. Two of the same kind fall back to the
                // difference of getOrder, so orders 3 and 7 give -4.
                return compare == 0 ? visibleFolderEntity.getFolder().getOrder() - visibleFolderEntity2.getFolder().getOrder() : compare;
            case 13:
                // The swapped arguments put the longest processTime first.
                return Double.compare(((FolderStats) obj2).processTime, ((FolderStats) obj).processTime);
            default:
                return Double.compare((Double) obj, (Double) obj2);
        }
    }
}
