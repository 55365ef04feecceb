/*
 * Asks the user to pay by cash or by card. createContentView wires the two buttons of the inflated
 * layout to ChoiceClickListener instances, and a click calls submitPaymentMethod. That method
 * closes the dialog, reads the PaymentResult passed under PAYMENT_PARAMS and sends both on as a
 * DialogResult2 through sendResult. No button row is created, and a touch outside the dialog does
 * not close it.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.maps.ViewFinder;


import cz.quamefen.heliosmobile.R;

import java.util.List;

public final class PaymentMethodDialogFragment extends BaseDialogFragment {

	public PaymentMethodDialogFragment() {

	}

	public final List createButtons(LayoutInflater inflater, LinearLayout parent) {

		return null;
	}

	public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_payment_method, null, false);
		// missingId names the view whose lookup failed. It starts as the card button and moves to
		// the cash button once the card is found, e.g. card present and cash absent gives an error
		// naming button_cash.
		int missingId = R.id.button_card;
		TextView paymentMethodButtonDebitCard = (TextView) ViewFinder.findChildViewById(view, R.id.button_card);
		if (paymentMethodButtonDebitCard != null) {
			missingId = R.id.button_cash;
			TextView previewCashButton = (TextView) ViewFinder.findChildViewById(view, R.id.button_cash);
			if (previewCashButton != null) {
				LinearLayout root = ((LinearLayout) (view));

				previewCashButton.setOnClickListener(new ChoiceClickListener(this, 0));
				paymentMethodButtonDebitCard.setOnClickListener(new ChoiceClickListener(this, 1));

				return root;
			}
		}

		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	public final void submitPaymentMethod(PaymentMethod method) {

		dismiss();
		Bundle bundle = requireArguments();
		// From API 33 the read is typed; older versions use the untyped
		// getParcelable.
		PaymentResult params = (PaymentResult) (Build.VERSION.SDK_INT >= 33 ? (Parcelable) bundle.getParcelable("PAYMENT_PARAMS", PaymentResult.class)
				: (PaymentResult) (bundle.getParcelable("PAYMENT_PARAMS")));
		if (params == null) {
			throw new NullPointerException("Chybí paymentParams");
		} else {
			sendResult(new DialogResult2(method, params));
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
