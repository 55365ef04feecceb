/*
 * Click handler that writes a preset amount into the amount field of an EetFragment; the amount
 * and the owner are fixed at construction.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cz.quamefen.heliosmobile.gui.NumericEditText;

import java.text.DecimalFormat;

public final class AmountSetListener implements View.OnClickListener {
	public final double value;
	public final EetFragment owner;
	public final int type;

	public AmountSetListener(EetFragment owner, double value, int type) {
		this.type = type;
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void onClick(View v) {
		switch (type) {
			case 0:
				double amount = this.value;
				EetFragment fragment = this.owner;
				DecimalFormat decimalFormat = EetFragment.AMOUNT_FORMAT;
				// Throws if the owner is null, before the field is touched.
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				((NumericEditText) fragment.getBinding().amountEdit).setValue(Integer.valueOf((int) amount));
				break;
			default:
				double value = this.value;
				EetFragment owner = this.owner;
				DecimalFormat decimalFormat2 = EetFragment.AMOUNT_FORMAT;
				Intrinsics.checkNotNullParameter(owner, "this$0");
				((NumericEditText) owner.getBinding().amountEdit).setValue(Integer.valueOf((int) value));
				break;
		}
	}
}
