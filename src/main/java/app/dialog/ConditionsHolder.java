/*
 * Carries a filter condition and a sparse option condition as one Parcelable, so both travel under
 * a single Bundle key.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import app.filter.FilterCondition;
import app.filter.SparseCondition;

public final class ConditionsHolder implements Parcelable {

    public static final Parcelable.Creator<ConditionsHolder> CREATOR = new ParcelCreatorFactory(3);

    public final FilterCondition filters;
    public final SparseCondition options;

    public ConditionsHolder(FilterCondition filters, SparseCondition options) {
        this.filters = filters;
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in the Parcel constructor, or each field would be
        // rebuilt from the other's data.
        out.writeParcelable(filters, flags);
        out.writeParcelable(options, flags);
    }

    public ConditionsHolder(Parcel in) {
        filters = (FilterCondition) in.readParcelable(FilterCondition.class.getClassLoader());
        options = (SparseCondition) in.readParcelable(FilterCondition.class.getClassLoader());
    }
}
