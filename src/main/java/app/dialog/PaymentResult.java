/*
 * Immutable value holding a template id, a paid amount and an EET mode, compared by all three
 * fields and passed between components as a Parcelable.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentResult implements Parcelable {
	public static final Creator<PaymentResult> CREATOR = new ParcelCreatorFactory(1);
	public final int templateId;
	public final double amountPaid;
	public final EetMode eetMode;

	public PaymentResult(int templateId, double amountPaid, EetMode eetMode) {
		Intrinsics.checkNotNullParameter(eetMode, "eetMode");
		this.templateId = templateId;
		this.amountPaid = amountPaid;
		this.eetMode = eetMode;
	}

	public final int describeContents() {
		return 0;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PaymentResult)) {
			return false;
		}
		PaymentResult paymentResult = (PaymentResult) obj;
		int otherId = paymentResult.templateId;
		int ownId = this.templateId;
		if (ownId == otherId) {
			double ownAmount = this.amountPaid;
			double otherAmount = paymentResult.amountPaid;
			// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
			// matches the bit pattern that hashCode uses.
			if (Double.compare(ownAmount, otherAmount) == 0) {
				return this.eetMode == paymentResult.eetMode;
			}
			return false;
		}
		return false;
	}

	public final int hashCode() {
		int result = this.templateId * 31;
		double amount = this.amountPaid;
		long doubleToLongBits = Double.doubleToLongBits(amount);
		// Example: templateId 2 and amount 0.0 give (62 + 0) * 31 = 1922, plus the enum's identity
		// hash, which can differ between runs.
		return this.eetMode.hashCode() + ((result + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31);
	}

	public final String toString() {
		return "DialogResult(templateId=" + this.templateId + ", amountPaid=" + this.amountPaid + ", eetMode=" + this.eetMode + ")";
	}

	public final void writeToParcel(Parcel out, int i) {
		Intrinsics.checkNotNullParameter(out, "out");
		// The order is int, double, then the mode's name, so a reader must consume them in this
		// order and rebuild the mode from its name.
		out.writeInt(this.templateId);
		out.writeDouble(this.amountPaid);
		out.writeString(this.eetMode.name());
	}
}
