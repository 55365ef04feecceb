/*
 * Recreates parcelled dialog and filter values, choosing a type by kind: 1 and 2 payment results,
 * 3 conditions, 9 and 10 new-entry state, 20 a filter item, and any other kind a location filter.
 * Each branch reads fields in the order its class writes them, so changing a writeToParcel means
 * changing the matching branch here.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import app.filter2.FilterItem;
import app.filter2.LocationFilterValue;
import app.form.NewEntrySelectionInfo;
import app.form.NewEntryState;

/**
 * The Parcelable creator of the dialogs' and filters' parcelable values, one kind per class; each
 * kind reads the fields in the order that class's writeToParcel writes them.
 */
public final class ParcelCreatorFactory implements Parcelable.Creator {
    public final int kind;

    public ParcelCreatorFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The mode is read by its enum name, so a renamed EetMode constant fails in valueOf for
     * parcels written before.
     */
    private static PaymentResult readPaymentResult(Parcel in) {
        int templateId = in.readInt();
        double amountPaid = in.readDouble();
        return new PaymentResult(templateId, amountPaid, EetMode.valueOf(in.readString()));
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 1:
                return readPaymentResult(in);
            case 2: {
                PaymentMethod method = PaymentMethod.valueOf(in.readString());
                // The method name comes first, followed by the same layout as kind 1.
                return new DialogResult2(method, readPaymentResult(in));
            }
            case 3:
                return new ConditionsHolder(in);
            case 9: {
                NewEntryState state = new NewEntryState(in.readInt());
                state.selection = in.readParcelable(NewEntrySelectionInfo.class.getClassLoader());
                return state;
            }
            case 10: {
                // The first int is idxAfterInsert and the second is the constructor's second
                // argument; swapping them would mix the two values.
                int idxAfterInsert = in.readInt();
                return new NewEntrySelectionInfo(idxAfterInsert, in.readInt());
            }
            case 20: {
                int itemId = in.readInt();
                int position = in.readInt();
                String code = in.readString();
                String numericValue = in.readString();
                // The three strings are read as code, numericValue, and then the last constructor
                // argument.
                return new FilterItem(itemId, position, code, numericValue, in.readString());
            }
            default: {
                LatLng center = in.readParcelable(LatLng.class.getClassLoader());
                double radiusMeters = in.readDouble();
                // The flag is stored as an int: any value other than 0 reads as true.
                return new LocationFilterValue(center, radiusMeters, in.readInt() != 0);
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Each array type must match the type built for the same kind above.
        switch (kind) {
            case 1:
                return new PaymentResult[size];
            case 2:
                return new DialogResult2[size];
            case 3:
                return new ConditionsHolder[size];
            case 9:
                return new NewEntryState[size];
            case 10:
                return new NewEntrySelectionInfo[size];
            case 20:
                return new FilterItem[size];
            default:
                return new LocationFilterValue[size];
        }
    }
}
