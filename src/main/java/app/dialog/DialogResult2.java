/*
 * Carries the payment method picked in PaymentMethodDialogFragment together with the payment
 * parameters read from that dialog's arguments, and can be written into a Parcel.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class DialogResult2 implements Parcelable {

    public final PaymentMethod method;
    public final PaymentResult paymentParams;

    public DialogResult2(PaymentMethod method, PaymentResult paymentParams) {

        this.method = method;
        this.paymentParams = paymentParams;
    }

    @Override
    public final int describeContents() {

        return 0;
    }

    public final boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof DialogResult2)) return false;

        DialogResult2 diteResult2 = (DialogResult2) o;

        // Enum constants are single instances, so comparing method by identity is enough.
        if (!(method == diteResult2.method)) return false;
        if (!Objects.equals(paymentParams, diteResult2.paymentParams))
            return false;
        return true;
    }

    public final int hashCode() {

        // Example: params hash 7 and method hash 2 give 7 + 2 * 31 = 69.
        return paymentParams.hashCode() + (method.hashCode() * 31);
    }

    public final String toString() {

        return "DialogResult(method=" + method + ", paymentParams=" + paymentParams + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

        // The method is stored by its constant name, so renaming CASH or CARD changes what ends up
        // in the parcel.
        dest.writeString(method.name());
        paymentParams.writeToParcel(dest, flags);
    }

    public static final Creator<DialogResult2> CREATOR = new ParcelCreatorFactory(2);
}
