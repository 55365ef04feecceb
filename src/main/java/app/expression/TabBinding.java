/*
 * Pairs an expression with a source mode, can be parcelled, and applies the expression to a record
 * row. On first use, apply resolves the expression in mode 2 against the row's cache, the parent
 * header's cache for a slave row, and the form header's cache as fallback. It then evaluates the
 * root with a queue built from row, header, source and read mode.
 */
package app.expression;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.BarcodeBuffer;
import app.datastore.DataRecord;
import app.datastore.RecordRow;
import app.folder2.LoadQueue;

public final class TabBinding implements Parcelable {
    public final Expression node;
    public final SourceMode source;
    public static final Parcelable.Creator<TabBinding> CREATOR = new ParcelCreator(1);

    @Override
    public int describeContents() {
        return 0;
    }

    public final void apply(DataRecord form, RecordRow row, int readMode) {
        // Read mode 1 is rejected before anything else.
        if (readMode == 1) {
            throw new UnsupportedOperationException("Mode None not supported");
        }

        RecordRow formHeader = form.getHeader();

        Expression node = this.node;
        if (node.valueType == null) {
            RecordRow context = null;
            if (row.slaveEnabled) {
                context = row.context.getParent().getHeader();
            }
            node.resolve(new ValueResolver(row.buildCache(), context != null ? context.buildCache() : null,
                    (BarcodeBuffer) formHeader.buildCache(), 2), false);
        }

        // Mode 3 evaluates only read-only-flagged expressions and mode 2 only visible-flagged
        // ones; other modes always evaluate.
        if (readMode == 3 && !node.readOnlyFlag) return;
        if (readMode == 2 && !node.visibleFlag) return;

        LoadQueue queue = new LoadQueue(row, null, formHeader, source, readMode);
        node.root.evaluate(queue);
    }

    /**
     * Reads node then source, the order writeToParcel writes them.
     */
    public TabBinding(Parcel in) {
        this.node = in.readParcelable(Expression.class.getClassLoader());
        this.source = in.readParcelable(SourceMode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.node, flags);
        dest.writeParcelable(this.source, flags);
    }

    public TabBinding(Expression node, SourceMode source) {
        this.node = node;
        this.source = source;
    }
}
