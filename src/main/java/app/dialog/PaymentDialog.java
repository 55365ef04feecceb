/*
 * Launches EetFragment for a payment, copying the template id, the receipt and payment modes, two
 * prices and the amount already paid into the fragment's arguments.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.ConfirmPolicy;
import maps.MapUtils;

public final class PaymentDialog extends FragmentLauncher {
	public final int templateId;
	public final ConfirmPolicy receiptMode;
	public final PaymentMode paymentMode;
	public final double price1;
	public final double price2;
	public final double alreadyPaid;

	public PaymentDialog(Context context, androidx.fragment.app.Fragment fragmentManager, int templateId, ConfirmPolicy eetReceiptMode, PaymentMode paymentMode, double price1, double price2, double alreadyPaid) {
		super(context, fragmentManager, "payment_dialog", context.getString(R.string.app_eet_dialog_title));
		// Throws if the receipt mode is null, so a dialog is never built without one.
		Intrinsics.checkNotNullParameter(eetReceiptMode, "eetReceiptMode");
		this.templateId = templateId;
		this.receiptMode = eetReceiptMode;
		this.paymentMode = paymentMode;
		this.price1 = price1;
		this.price2 = price2;
		this.alreadyPaid = alreadyPaid;
	}

	@Override
	public final BaseDialogFragment createFragment() {
		return new EetFragment();
	}

	@Override
	public final boolean fillArguments(Bundle arguments, int x, int y) {
		// Each value goes under its own key, so the fragment side must use these exact names; the
		// two enums are written with MapUtils.putEnum.
		arguments.putInt("TEMPLATE_ID", this.templateId);
		MapUtils.putEnum(arguments, "RECEIPT_MODE", this.receiptMode);
		MapUtils.putEnum(arguments, "PAYMENT_MODE", this.paymentMode);
		arguments.putDouble("PRICE1", this.price1);
		arguments.putDouble("PRICE2", this.price2);
		arguments.putDouble("ALREADY_PAID", this.alreadyPaid);
		return true;
	}
}
