/*
 * Turns a click on one of the payment buttons into a PaymentMethod and passes it to the owning
 * dialog's submitPaymentMethod.
 */
package app.dialog;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {

	public final int index;
	public final PaymentMethodDialogFragment owner;

	public ChoiceClickListener(PaymentMethodDialogFragment owner, int index) {

		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View response) {

		// Index 0 means cash; every other index, including the 1 given to the card button, means
		// card.
		switch (index) {
			case 0:
				PaymentMethodDialogFragment owner = this.owner;
				owner.submitPaymentMethod(PaymentMethod.CASH);
				return;
			default:
				owner = this.owner;
				owner.submitPaymentMethod(PaymentMethod.CARD);
		}
	}
}
